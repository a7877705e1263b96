/*
 * Shows a list of reported IMEI records as cards and opens a detail screen for the tapped one. The
 * adapter inflates card_layout_reported for each holder, binds the IMEI, model, time and date
 * text, and picks one of three status icons from the record's found string. Every holder gets the
 * same list reference and Context the adapter was built with. A click therefore reads the record
 * at the holder's current adapter position from that shared list and starts ShowImeiStatus with
 * the record's fields as string extras. Any change to the list must be followed by a notify call
 * so positions stay in step with the rows.
 */
package in.trect.imeify.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.trect.imeify.R;
import in.trect.imeify.my_imei.ShowImeiStatus;

import java.util.ArrayList;

public class CustomAdapterMyImeiReported extends RecyclerView.Adapter <CustomAdapterMyImeiReported.RecyclerViewHolder>{
    /**
     * The constructor replaces this empty initializer, so the adapter displays, and the holders
     * read, the caller's list object itself rather than a copy.
     */
    private ArrayList<DataModelMyImeiReported> arrayList=new ArrayList<>();
    Context ctx;

    public CustomAdapterMyImeiReported(ArrayList <DataModelMyImeiReported> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from (parent.getContext ());
        View view = layoutInflater.inflate (R.layout.card_layout_reported, parent, false);
        // Handing the holder the adapter's list and Context lets it resolve clicks without a
        // reference back to the adapter.
        return new RecyclerViewHolder (view, ctx, arrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DataModelMyImeiReported dataModelReported=this.arrayList.get (position);
        holder.imei.setText (dataModelReported.getImei ());
        holder.model.setText (dataModelReported.getModel ());
        holder.time.setText (dataModelReported.getTime ());
        holder.date.setText (dataModelReported.getDate ());
        // The status match is exact and case-sensitive. "Not Found" shows only the not_found icon
        // and "Pending" shows only the pending icon. Any other string, including an empty one,
        // shows the found icon. Every branch sets all three icons because a recycled holder keeps
        // the visibilities from its previous row.
        if(dataModelReported.getFound ().equals ("Not Found")){
            holder.found.setVisibility (View.GONE);
            holder.pending.setVisibility (View.GONE);
            holder.not_found.setVisibility (View.VISIBLE);
        }
        else if(dataModelReported.getFound ().equals ("Pending")){
            holder.not_found.setVisibility (View.GONE);
            holder.found.setVisibility (View.GONE);
            holder.pending.setVisibility (View.VISIBLE);
        }
        else{
            holder.not_found.setVisibility (View.GONE);
            holder.found.setVisibility (View.VISIBLE);
            holder.pending.setVisibility (View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.arrayList.size ();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView imei;
        TextView model;
        TextView time;
        TextView date;
        ImageView found;
        ImageView not_found;
        ImageView pending;
        ArrayList<DataModelMyImeiReported> arrayList=new ArrayList<> ();
        Context ctx;

        public RecyclerViewHolder(View itemView, Context c, ArrayList <DataModelMyImeiReported> arrayList) {
            super (itemView);
            this.arrayList=arrayList;
            this.ctx=c;
            itemView.setOnClickListener (RecyclerViewHolder.this);
            imei=(TextView) itemView.findViewById (R.id.imei_reported);
            model=(TextView) itemView.findViewById (R.id.model_reporetd);
            time=(TextView) itemView.findViewById (R.id.time);
            date=(TextView) itemView.findViewById (R.id.date);
            found=(ImageView) itemView.findViewById (R.id.found);
            not_found=(ImageView) itemView.findViewById (R.id.not_found);
            pending=(ImageView) itemView.findViewById (R.id.pending);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or before
            // a layout pass; such a click is ignored.
            int position=getAdapterPosition ();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The record is read from the shared list when the row is clicked, not captured at
            // bind time, so it is the record now at this row's position.
            DataModelMyImeiReported dataModel=this.arrayList.get (position);
            // All sixteen fields go across as extras. The found* keys carry the finder's details
            // and are sent whatever the status is, so ShowImeiStatus can only read them under
            // exactly these key names.
            Intent intent=new Intent (ctx, ShowImeiStatus.class);
            intent.putExtra ("imei", dataModel.getImei ());
            intent.putExtra ("model", dataModel.getModel ());
            intent.putExtra ("time", dataModel.getTime ());
            intent.putExtra ("date", dataModel.getDate ());
            intent.putExtra ("found", dataModel.getFound ());
            intent.putExtra ("foundshop", dataModel.getFoundshopname ());
            intent.putExtra ("founddate", dataModel.getFounddate ());
            intent.putExtra ("foundtime", dataModel.getFoundtime ());
            intent.putExtra ("foundmob", dataModel.getFoundmob ());
            intent.putExtra ("foundaltmob", dataModel.getFoundaltmob ());
            intent.putExtra ("foundcontactname", dataModel.getFoundcontactname ());
            intent.putExtra ("foundaddress", dataModel.getFoundaddress ());
            intent.putExtra ("founddistrict", dataModel.getFounddistrict ());
            intent.putExtra ("dbid", dataModel.getDbid ());
            intent.putExtra ("cname", dataModel.getCname ());
            intent.putExtra ("cmob", dataModel.getCmob ());
            this.ctx.startActivity(intent);
        }
    }
}
