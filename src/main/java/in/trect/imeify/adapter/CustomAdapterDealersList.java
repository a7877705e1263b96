/*
 * Binds a list of DataModelDistributorList rows into card_layout_distributors_list cards and opens
 * RetailersListActivity for the row that is tapped. The adapter and every holder it creates refer
 * to the same list object, so a click reads the row at the holder's current adapter position from
 * the data that was bound. All of the row's fields travel to the next screen as Intent extras.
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
import in.trect.imeify.list.RetailersListActivity;

import java.util.ArrayList;

public class CustomAdapterDealersList extends RecyclerView.Adapter<CustomAdapterDealersList.RecyclerViewHolder> {
    /**
     * Used to start the next activity on a click. It should be an Activity, because starting an
     * activity from any other context without FLAG_ACTIVITY_NEW_TASK throws.
     */
    private Context ctx;
    /**
     * The constructor replaces this with the caller's list by reference, so later changes by the
     * caller show up once the adapter is notified.
     */
    private ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

    public CustomAdapterDealersList(ArrayList<DataModelDistributorList> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public CustomAdapterDealersList.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the card its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_distributors_list, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view, ctx, arrayList);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // RecyclerView passes a position from 0 to getItemCount() - 1.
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
        // The count follows the list's current size, so the list must not change without notifying
        // the adapter.
        return arrayList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it gets the context and list passed in
     * instead.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context ctx;
        ArrayList<DataModelDistributorList> arrayList = new ArrayList<>();

        TextView dist_name, dist_contact_name, dist_mobile, dist_alt_mobile, dist_address, dist_credit, dist_join_date, dist_subdist_no;

        RecyclerViewHolder(View itemView, Context ctx, ArrayList<DataModelDistributorList> arrayList) {
            super(itemView);
            this.arrayList = arrayList;
            this.ctx = ctx;
            // The whole card is the click target, with this holder as its listener.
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
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or
            // rebound; a click at that moment is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataModelDistributorList model = this.arrayList.get(position);

            // Extras are stored under these key strings, so whatever reads them must use exactly
            // the same names.
            Intent intent = new Intent(ctx, RetailersListActivity.class);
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
