/*
 * Renders reported IMEI records as cards with a status icon and opens ReportedStatus for the
 * tapped record. It follows the same pattern as the my-IMEI adapter but works on DataModelReported
 * and starts a different destination; both use the card_layout_reported layout and its view ids.
 * The adapter inflates a card per holder and binds the text plus one visible icon. The holders
 * keep the adapter's list and Context, so a click resolves its current position in that list and
 * sends the record's fields as string extras.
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
import in.trect.imeify.activities.ReportedStatus;

import java.util.ArrayList;

public class CustomAdapterReporeted extends RecyclerView.Adapter <CustomAdapterReporeted.RecyclerViewHolder>{
    /**
     * The constructor overwrites this with the caller's list. Adding or removing entries needs a
     * matching notify call, or a click can read a different record than the row shows.
     */
    private ArrayList<DataModelReported> arrayList=new ArrayList<>();
    Context ctx;

    public CustomAdapterReporeted(ArrayList <DataModelReported> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from (parent.getContext ());
        View view = layoutInflater.inflate (R.layout.card_layout_reported, parent, false);
        return new RecyclerViewHolder (view, ctx, arrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DataModelReported dataModelReported=this.arrayList.get (position);
        holder.imei.setText (dataModelReported.getImei ());
        holder.model.setText (dataModelReported.getModel ());
        holder.time.setText (dataModelReported.getTime ());
        holder.date.setText (dataModelReported.getDate ());
        // An exact string match on the found value picks the icon. "Not Found" and "Pending" each
        // get their own icon, and every other value falls through to the found icon. Each branch
        // writes all three visibilities, so a recycled card never shows two icons.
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
        ArrayList<DataModelReported> arrayList=new ArrayList<> ();
        Context ctx;

        public RecyclerViewHolder(View itemView, Context c, ArrayList <DataModelReported> arrayList) {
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
            // getAdapterPosition can be -1 during removal animations; the click is then ignored.
            int position=getAdapterPosition ();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The record is fetched by position at click time, so the extras match the row
            // currently at that position.
            DataModelReported dataModel=this.arrayList.get (position);
            // Sixteen string extras are sent, including the finder's shop, contact and location
            // fields and the dbid, cname and cmob values. ReportedStatus has to use these exact
            // keys to read them.
            Intent intent=new Intent (ctx, ReportedStatus.class);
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
