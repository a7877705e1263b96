/*
 * Lists a user's saved IMEI slots and sends a tap either to ShowMyImei or, for a deleted entry, to
 * a toast. onBindViewHolder works out the row text from three strings on DataModelMyImei: the IMEI
 * itself, where "NOT SET" marks an empty slot, plus simchanged and deleted. onClick passes the
 * row's fields on as Intent extras. The flags are compared as exact upper-case strings, and all
 * three must be non-null or binding throws NullPointerException.
 */
package in.trect.imeify.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.trect.imeify.R;
import in.trect.imeify.app.ShowMessage;
import in.trect.imeify.my_imei.ShowMyImei;

import java.util.ArrayList;

public class CustomAdapterMyImei extends RecyclerView.Adapter<CustomAdapterMyImei.RecyclerViewHolder> {
    private Context ctx;
    private ArrayList<DataModelMyImei> arrayList = new ArrayList<>();

    public CustomAdapterMyImei(ArrayList<DataModelMyImei> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_myimei, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view, ctx, arrayList);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // Holders are reused: every branch below sets deleted_txt's text, and sim_changed_img is
        // hidden again for a row whose sim did not change.
        DataModelMyImei model = arrayList.get(position);
        String imei = model.getMyimei();
        if (imei.equals("NOT SET")) {
            // Slots are numbered from one, so the row at position 1 reads "IMEI 2 not saved".
            holder.imei_txt.setText("IMEI " + (position + 1) + " not saved");
            holder.deleted_txt.setVisibility(View.VISIBLE);
            holder.deleted_txt.setText("* Tap to add IMEI *");
        } else {
            holder.imei_txt.setText(imei);
        }
        holder.name_txt.setText(model.getName());

        Log.e("simchanged", model.getSimchanged());

        // deleted_txt may be written up to three times, and the last write wins. With an IMEI
        // saved, simchanged "TRUE" and deleted "FALSE", "* Sim Changed *" is replaced by "* Tap to
        // Report or view Status *", leaving only the icon to mark the change. The sim text
        // survives only on a "NOT SET" row that is not deleted.
        if (model.getSimchanged().equals("TRUE")) {
            holder.sim_changed_img.setVisibility(View.VISIBLE);
            holder.deleted_txt.setVisibility(View.VISIBLE);
            holder.deleted_txt.setText("* Sim Changed *");
        } else {
            holder.sim_changed_img.setVisibility(View.GONE);
        }

        // A deleted row overrides both earlier texts, whatever the IMEI or sim state.
        if (model.getDeleted().equals("TRUE")) {
            holder.deleted_txt.setVisibility(View.VISIBLE);
            holder.deleted_txt.setText("* This IMEI is deleted *");
        } else {
            if (!imei.equals("NOT SET")) {
                holder.deleted_txt.setVisibility(View.VISIBLE);
                holder.deleted_txt.setText("* Tap to Report or view Status *");
            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Static holder that reads rows from the list shared with the adapter.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context ctx;
        ArrayList<DataModelMyImei> arrayList = new ArrayList<>();

        TextView name_txt, imei_txt, deleted_txt;
        ImageView sim_changed_img;

        RecyclerViewHolder(View itemView, Context ctx, ArrayList<DataModelMyImei> arrayList) {
            super(itemView);
            this.arrayList = arrayList;
            this.ctx = ctx;
            itemView.setOnClickListener(this);

            name_txt = (TextView) itemView.findViewById(R.id.imei_textView_label);
            imei_txt = (TextView) itemView.findViewById(R.id.imei_txt);
            deleted_txt = (TextView) itemView.findViewById(R.id.deleted_txt);
            sim_changed_img = (ImageView) itemView.findViewById(R.id.sim_changed_img);
        }

        @Override
        public void onClick(View v) {
            // May be NO_POSITION (-1) while the row is being changed; the click is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataModelMyImei model = this.arrayList.get(position);

            // Only the exact string "FALSE" opens the details; any other value, including "TRUE",
            // gets the toast. A "NOT SET" slot that is not deleted still opens ShowMyImei, with
            // "NOT SET" as its myimei extra.
            if (model.getDeleted().equals("FALSE")) {

                // Each extra is read from the model at tap time, under key names that the receiver
                // must match.
                Intent intent = new Intent(ctx, ShowMyImei.class);
                intent.putExtra("myimei", model.getMyimei());
                intent.putExtra("id", model.getId());
                intent.putExtra("name", model.getName());
                intent.putExtra("dated", model.getDated());
                intent.putExtra("time", model.getTime());
                intent.putExtra("deleted", model.getDeleted());
                intent.putExtra("reported", model.getReported());
                intent.putExtra("simchanged", model.getSimchanged());
                intent.putExtra("model", model.getModel());
                ctx.startActivity(intent);

            } else {
                ShowMessage.infoToast(ctx, "Sorry this is a deleted IMEI");
            }


        }
    }
}
