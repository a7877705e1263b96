/*
 * Shows shop records as cards with name, address and expiry text, and opens ShopDetails with the
 * full record on tap. The card binds only three of the record's fields, while the click handler
 * sends eleven, so most shop details reach the next screen only through the intent. The holders
 * share the adapter's list and Context to look up the tapped record by its position.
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
import in.trect.imeify.activities.ShopDetails;

import java.util.ArrayList;

public class CustomAdapterStaff extends RecyclerView.Adapter <CustomAdapterStaff.RecyclerViewHolder>{
    /**
     * The constructor replaces this with the caller's list, which the holders also read. The
     * caller must notify the adapter after changing that list.
     */
    private ArrayList<DataModelStaff> arrayList=new ArrayList<>();
    Context ctx;

    public CustomAdapterStaff(ArrayList <DataModelStaff> arrayList, Context ctx) {
        this.arrayList = arrayList;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from (parent.getContext ());
        View view = layoutInflater.inflate (R.layout.card_layout_staff, parent, false);
        return new RecyclerViewHolder (view, ctx, arrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DataModelStaff dataModelStaff=this.arrayList.get (position);
        // All three fields are overwritten on each bind, so recycled cards never show stale text.
        holder.shopname.setText (dataModelStaff.getShopname ());
        holder.address.setText (dataModelStaff.getAddress ());
        holder.expired.setText (dataModelStaff.getExpired ());
    }

    @Override
    public int getItemCount() {
        return this.arrayList.size ();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView shopname;
        TextView address;
        TextView expired;
        ArrayList<DataModelStaff> arrayList=new ArrayList<> ();
        Context ctx;

        public RecyclerViewHolder(View itemView, Context c, ArrayList <DataModelStaff> arrayList) {
            super (itemView);
            this.arrayList=arrayList;
            this.ctx=c;
            itemView.setOnClickListener (RecyclerViewHolder.this);
            shopname=(TextView) itemView.findViewById (R.id.shopname);
            address=(TextView) itemView.findViewById (R.id.address);
            expired=(TextView) itemView.findViewById (R.id.expired);
        }

        @Override
        public void onClick(View view) {
            // Returns -1 during removal animations; the click is then ignored.
            int position=getAdapterPosition ();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The record is fetched at click time, so the extras describe the record currently at
            // this position.
            DataModelStaff dataModel=this.arrayList.get (position);
            // Eleven string extras are sent, with expired and expiry as separate keys. ShopDetails
            // must use these exact names to read them.
            Intent intent=new Intent (this.ctx, ShopDetails.class);
            intent.putExtra ("id",dataModel.getId ());
            intent.putExtra ("shopname",dataModel.getShopname ());
            intent.putExtra ("username",dataModel.getUsername ());
            intent.putExtra ("address",dataModel.getAddress ());
            intent.putExtra ("district",dataModel.getDistrict ());
            intent.putExtra ("pincode",dataModel.getPincode ());
            intent.putExtra ("expired",dataModel.getExpired ());
            intent.putExtra ("expiry",dataModel.getExpiry ());
            intent.putExtra ("altmob",dataModel.getAltmob ());
            intent.putExtra ("mobile",dataModel.getMobile ());
            intent.putExtra ("contactname",dataModel.getContactname ());
            this.ctx.startActivity (intent);
        }
    }
}
