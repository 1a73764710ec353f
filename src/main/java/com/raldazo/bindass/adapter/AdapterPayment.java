/*
 * Binds each subscription plan to a row showing its duration and amount, with a radio button that
 * mirrors the plan's select flag. The adapter works on the caller's list and never changes any
 * flag itself. To move the checked plan, the caller changes the flags and rebinds. A tap on a row
 * is only passed on to the listener from setOnItemClickListener, together with the plan and its
 * position at tap time.
 */
package com.raldazo.bindass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.R;
import com.raldazo.bindass.model.PaymentModal;

import java.util.ArrayList;

/**
 * Subscription plans in the payment dialog; the selected plan's radio button is checked.
 */
public class AdapterPayment extends RecyclerView.Adapter<AdapterPayment.ViewHolder> {

    /**
     * The caller's list, kept as given rather than copied; its size is the row count, so it must
     * not be null.
     */
    private ArrayList<PaymentModal> items;
    /**
     * Null until setOnItemClickListener is called; until then, taps on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, PaymentModal obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The context is neither kept nor used.
     */
    public AdapterPayment(Context context, ArrayList<PaymentModal> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PaymentModal plan = items.get(position);
        holder.duration.setText(plan.getHits_subscription_duration());
        holder.amount.setText(plan.getHits_subscription_amount());
        // The radio button only shows the flag, so a recycled row takes the checked state of
        // whichever plan it is now bound to.
        holder.select.setChecked(plan.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read when the row is tapped rather than when it is bound, so
                    // it stays right after earlier items move. It is RecyclerView's NO_POSITION
                    // (-1) if the row is no longer bound.
                    mOnItemClickListener.onItemClick(view, plan, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton select;
        TextView duration;
        TextView amount;

        public ViewHolder(View v) {
            super(v);
            select = v.findViewById(R.id.rbSelect);
            duration = v.findViewById(R.id.txtDuration);
            amount = v.findViewById(R.id.txtAmount);
        }
    }
}
