/*
 * Lists portfolio items as cards with an image, title, description and price, and opens
 * ShowPortfolio for the tapped item. The adapter binds each row from its list and loads the item's
 * thumbnail URL with Picasso. The holders share the same list and Context, so a click looks up the
 * record at its current position and forwards its fields as extras.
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
import in.trect.imeify.activities.ShowPortfolio;

import java.util.ArrayList;

public class CustomAdapterPortfolio extends RecyclerView.Adapter <CustomAdapterPortfolio.RecyclerViewHolder>{
    /**
     * The constructor argument replaces this list, so rows and clicks both read the caller's list,
     * and the caller must notify the adapter after changing it.
     */
    private ArrayList <DataModelPortfolio> arrayList=new ArrayList <> ();
    private Context ctx;

    public CustomAdapterPortfolio(ArrayList <DataModelPortfolio> list, Context context){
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
        DataModelPortfolio dataModel=this.arrayList.get (position);
        // The card shows the thumbnail from getTurl, while the click sends getUrl. NO_CACHE makes
        // Picasso skip the disk cache check and load through the network on every bind, with the
        // loading drawable shown until the image arrives. Picasso cancels an earlier request into
        // the same ImageView, so a recycled holder does not end up showing the previous row's
        // image.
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
        ArrayList <DataModelPortfolio> arrayList=new ArrayList <> ();

        RecyclerViewHolder(View itemView, Context c, ArrayList<DataModelPortfolio> arrayList){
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
            // Returns -1 if the row is mid-removal; the click is then ignored.
            int position=getAdapterPosition ();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataModelPortfolio dataModel=this.arrayList.get (position);
            Intent intent=new Intent (this.ctx, ShowPortfolio.class);
            // The description travels under the key "message" here, unlike the shop-portfolio
            // adapter, which uses "description". ShowPortfolio can only find it under this key.
            intent.putExtra ("title", dataModel.getTitle ());
            intent.putExtra ("message", dataModel.getDescription ());
            intent.putExtra ("price", dataModel.getPrice ());
            intent.putExtra ("url", dataModel.getUrl ());
            intent.putExtra ("shopname", dataModel.getShopname ());
            intent.putExtra ("id", dataModel.getId ());
            this.ctx.startActivity (intent);
        }
    }
}
