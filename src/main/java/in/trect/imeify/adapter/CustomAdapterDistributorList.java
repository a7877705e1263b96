/*
 * Binds DataModelDistributorList rows into distributor cards and, on a tap, opens
 * DealersListActivity with that row's fields as Intent extras. The layout, binding and extra keys
 * are the same as in CustomAdapterDealersList, and only the target activity differs. A change to
 * the card or to the keys should therefore be checked in both adapters.
 */
package in.trect.imeify.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.trect.imeify.R;
import in.trect.imeify.list.DealersListActivity;

import java.util.ArrayList;

public class CustomAdapterDistributorList extends RecyclerView.Adapter<CustomAdapterDistributorList.RecyclerViewHolder> {
    /**
     * Starts DealersListActivity from a click. An Activity context is needed, since other contexts
     * require FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private Context ctx;
    /**
     * Replaced by the constructor with the caller's list, which is shared with every holder this
     * adapter creates.
     */
    private ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

    public CustomAdapterDistributorList(ArrayList<DataModelDistributorList> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public CustomAdapterDistributorList.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the card to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_distributors_list, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view, ctx, arrayList);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // The row is read fresh on every bind, because a reused holder may still show an earlier
        // row.
        DataModelDistributorList model = arrayList.get(position);

        holder.dist_name.setText(model.getName());
        holder.dist_contact_name.setText(model.getContact_name());
        holder.dist_mobile.setText(model.getMobile());
        holder.dist_alt_mobile.setText(model.getAlt_mobile());
        holder.dist_address.setText(model.getAddress());
        holder.dist_credit.setText(model.getCredit());
        holder.dist_join_date.setText(model.getJoin_date());
        holder.dist_subdist_no.setText(model.getSub_district_no());


    }

    @Override
    public int getItemCount() {
        // Follows the shared list's size, so changes to that list must be followed by a notify
        // call.
        return arrayList.size();
    }

    /**
     * Static nested holder; it reaches the data through the list reference handed to its
     * constructor.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context ctx;
        ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

        TextView dist_name, dist_contact_name, dist_mobile, dist_alt_mobile, dist_address, dist_credit, dist_join_date, dist_subdist_no;

        RecyclerViewHolder(View itemView, Context ctx, ArrayList<DataModelDistributorList> arrayList) {
            super(itemView);
            this.arrayList = arrayList;
            this.ctx = ctx;
            // Tapping anywhere on the card calls onClick below.
            itemView.setOnClickListener(this);

            dist_name = (TextView) itemView.findViewById(R.id.dist_name);
            dist_contact_name = (TextView) itemView.findViewById(R.id.dist_contact_name);
            dist_mobile = (TextView) itemView.findViewById(R.id.dist_mobile);
            dist_alt_mobile = (TextView) itemView.findViewById(R.id.dist_alt_mobile);
            dist_address = (TextView) itemView.findViewById(R.id.dist_address);
            dist_credit = (TextView) itemView.findViewById(R.id.dist_credit);
            dist_join_date = (TextView) itemView.findViewById(R.id.dist_join_date);
            dist_subdist_no = (TextView) itemView.findViewById(R.id.dist_subdist_no);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) is returned during layout changes; such a click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataModelDistributorList model = this.arrayList.get(position);

            // Every field of the tapped row is copied into the Intent under a fixed key string,
            // and the receiver has to use the same keys.
            Intent intent = new Intent(ctx, DealersListActivity.class);
            intent.putExtra("id", model.getId());
            intent.putExtra("name", model.getName());
            intent.putExtra("contact_name", model.getContact_name());
            intent.putExtra("mobile", model.getMobile());
            intent.putExtra("alt_mobile", model.getAlt_mobile());
            intent.putExtra("address", model.getAddress());
            intent.putExtra("credit", model.getCredit());
            intent.putExtra("join_date", model.getJoin_date());
            intent.putExtra("subdist_no", model.getSub_district_no());
            ctx.startActivity(intent);
        }
    }
}
