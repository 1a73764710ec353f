/*
 * Holds one subscription plan's message, id, amount and duration exactly as given, plus a select
 * flag, which is the only field that can change. AdapterPayment checks a row's radio button from
 * isSelect, so moving the selection means calling setSelect and rebinding the rows.
 */
package com.raldazo.bindass.model;

/**
 * One subscription plan offered in the payment dialog.
 */
public class PaymentModal {

    private String message;
    private String hits_subscription_id;
    private String hits_subscription_amount;
    private String hits_subscription_duration;
    private boolean select;

    public PaymentModal(String message, String hits_subscription_id, String hits_subscription_amount,
                        String hits_subscription_duration, boolean select) {
        this.message = message;
        this.hits_subscription_id = hits_subscription_id;
        this.hits_subscription_amount = hits_subscription_amount;
        this.hits_subscription_duration = hits_subscription_duration;
        this.select = select;
    }

    public String getHits_subscription_id() {
        return hits_subscription_id;
    }

    public String getHits_subscription_amount() {
        return hits_subscription_amount;
    }

    public String getHits_subscription_duration() {
        return hits_subscription_duration;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this plan. Nothing here clears the other plans' flags, so keeping one plan
     * selected is up to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
