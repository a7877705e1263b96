/*
 * Displays a read-only list of DataModelDistributorList records as cards. The adapter inflates
 * card_layout_distributors_list and copies eight text fields from each record into the holder's
 * TextViews. No click listener is set on the rows, so a tap does nothing.
 */
package in.trect.imeify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.trect.imeify.R;

import java.util.ArrayList;

public class CustomAdapterRetailersList extends RecyclerView.Adapter<CustomAdapterRetailersList.RecyclerViewHolder>{
    /**
     * The caller's list replaces this empty initializer. The adapter shows that list directly and
     * needs a notify call after it changes.
     */
    private ArrayList<DataModelDistributorList> arrayList=new ArrayList<> ();
    private Context ctx;

    public CustomAdapterRetailersList(ArrayList<DataModelDistributorList> list, Context context){
        this.arrayList=list;
        this.ctx=context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater=LayoutInflater.from (parent.getContext ());
        // Inflating with the parent but with attachToRoot set to false lets the card take its
        // layout params from the RecyclerView while leaving the attaching to the RecyclerView.
        View view=layoutInflater.inflate (R.layout.card_layout_distributors_list, parent, false);
        return new RecyclerViewHolder (view, this.ctx, this.arrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position){
        // Every bind overwrites all eight fields, so a recycled card carries no text over from its
        // previous row.
        DataModelDistributorList dataModel=this.arrayList.get (position);
        holder.dist_name.setText (dataModel.getName ());
        holder.dist_contact_name.setText (dataModel.getContact_name ());
        holder.dist_mobile.setText (dataModel.getMobile ());
        holder.dist_alt_mobile.setText (dataModel.getAlt_mobile ());
        holder.dist_address.setText (dataModel.getAddress ());
        holder.dist_credit.setText (dataModel.getCredit ());
        holder.dist_join_date.setText (dataModel.getJoin_date ());
        holder.dist_subdist_no.setText (dataModel.getSub_district_no ());
    }

    @Override
    public int getItemCount(){
        return this.arrayList.size ();
    }

    /**
     * This holder only caches the eight TextViews, looked up once from the card view; unlike the
     * other adapters' holders, it registers no click listener.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder{
        TextView dist_name;
        TextView dist_contact_name;
        TextView dist_mobile;
        TextView dist_alt_mobile;
        TextView dist_address;
        TextView dist_credit;
        TextView dist_join_date;
        TextView dist_subdist_no;
        Context ctx;
        ArrayList <DataModelDistributorList> arrayList=new ArrayList <> ();

        RecyclerViewHolder(View itemView, Context c, ArrayList <DataModelDistributorList> arrayList){
            super (itemView);
            this.arrayList=arrayList;
            this.ctx=c;
            dist_name=(TextView) itemView.findViewById (R.id.dist_name);
            dist_contact_name=(TextView) itemView.findViewById(R.id.dist_contact_name);
            dist_mobile=(TextView) itemView.findViewById(R.id.dist_mobile);
            dist_alt_mobile=(TextView) itemView.findViewById(R.id.dist_alt_mobile);
            dist_address=(TextView) itemView.findViewById(R.id.dist_address);
            dist_credit=(TextView) itemView.findViewById(R.id.dist_credit);
            dist_join_date=(TextView) itemView.findViewById(R.id.dist_join_date);
            dist_subdist_no=(TextView) itemView.findViewById(R.id.dist_subdist_no);
        }
    }
}
