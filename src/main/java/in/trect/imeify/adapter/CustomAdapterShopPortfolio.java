/*
 * Lists portfolio items from DataModelShopPortfolio records and, on tap, opens PhoneUpload with
 * that item's fields as extras. It reuses card_layout_portfolio and the same binding as the public
 * portfolio adapter. Picasso loads each thumbnail URL, and the title, description and price are
 * set as text. The holders share the adapter's list and Context, so a click reads the record at
 * the holder's current position.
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

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.trect.imeify.R;
import in.trect.imeify.user.PhoneUpload;

import java.util.ArrayList;

public class CustomAdapterShopPortfolio extends RecyclerView.Adapter <CustomAdapterShopPortfolio.RecyclerViewHolder>{
    /**
     * The constructor swaps in the caller's list, and that same object is handed to every holder,
     * so any edit to the list must be followed by a notify call.
     */
    private ArrayList <DataModelShopPortfolio> arrayList=new ArrayList <>();
    private Context ctx;

    public CustomAdapterShopPortfolio(ArrayList <DataModelShopPortfolio> list, Context context){
        this.arrayList=list;
        this.ctx=context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater=LayoutInflater.from (parent.getContext ());
        View view=layoutInflater.inflate (R.layout.card_layout_portfolio, parent, false);
        return new RecyclerViewHolder (view, this.ctx, this.arrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position){
        DataModelShopPortfolio dataModel=this.arrayList.get (position);
        // Loads getTurl into the card image, with the loading placeholder shown until the image
        // arrives. NO_CACHE skips the disk cache check and fetches over the network on every bind.
        Picasso.with(ctx).load(dataModel.getTurl ()).placeholder(R.drawable.loading).networkPolicy(NetworkPolicy.NO_CACHE).
                into(holder.phone_img);
        holder.title_txtView.setText (dataModel.getTitle ());
        holder.description_txtView.setText (dataModel.getDescription ());
        holder.price_txtView.setText (dataModel.getPrice ());
    }

    @Override
    public int getItemCount(){
        return this.arrayList.size ();
    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title_txtView;
        TextView description_txtView;
        TextView price_txtView;
        ImageView phone_img;
        Context ctx;
        ArrayList <DataModelShopPortfolio> arrayList=new ArrayList <> ();

        RecyclerViewHolder(View itemView, Context c, ArrayList<DataModelShopPortfolio> arrayList){
            super (itemView);
            this.arrayList=arrayList;
            this.ctx=c;
            itemView.setOnClickListener (RecyclerViewHolder.this);
            title_txtView=(TextView) itemView.findViewById (R.id.title_txtView);
            description_txtView=(TextView) itemView.findViewById (R.id.description_txtView);
            price_txtView=(TextView) itemView.findViewById (R.id.price_txtView);
            phone_img=(ImageView) itemView.findViewById (R.id.phone_img);
        }

        @Override
        public void onClick(View v){
            // getAdapterPosition may be -1 while a row is being removed; the click is then ignored.
            int position=getAdapterPosition ();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The record is looked up at click time, so the extras stay tied to whatever item is
            // now at this position.
            DataModelShopPortfolio dataModel=this.arrayList.get (position);
            Intent intent=new Intent (this.ctx, PhoneUpload.class);
            // The keys differ from the other portfolio adapter: the description goes under
            // "description" rather than "message", and the destination is PhoneUpload. getUrl is
            // sent, while getTurl only feeds the card image.
            intent.putExtra ("title", dataModel.getTitle ());
            intent.putExtra ("description", dataModel.getDescription ());
            intent.putExtra ("price", dataModel.getPrice ());
            intent.putExtra ("url", dataModel.getUrl ());
            intent.putExtra ("shopname", dataModel.getShopname ());
            intent.putExtra ("id", dataModel.getId ());
            this.ctx.startActivity (intent);
        }
    }
}
