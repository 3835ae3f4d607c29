/*
 * Shows a table of contents in a RecyclerView, one row per CatalogueEntity, indenting each title
 * by its level and showing a one-based page number, or hiding the number when the entry has no
 * page. Taps are reported by adapter position through the public onItemClickListener, which the
 * caller sets after construction. A null list yields zero rows and binds nothing.
 */
package io.dcloud.yg.pf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuange.pf.R;

import io.dcloud.yg.pf.util.DensityUtils;
import io.dcloud.yg.pf.entity.CatalogueEntity;

import java.util.List;

public final class CatalogueAdapter extends RecyclerView.Adapter {
    private String tag = "AlbumAdapter";
    private Context context;
    /**
     * Kept by reference, so later edits by the caller appear once the adapter is notified.
     */
    private List<CatalogueEntity> catalogueList;

    public CatalogueAdapter(Context context, List<CatalogueEntity> catalogueList) {
        this.context = context;
        this.catalogueList = catalogueList;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CatalogueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalogue, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CatalogueViewHolder catalogueViewHolder = (CatalogueViewHolder) holder;
        if (catalogueList != null) {
            // Appending "" turns a null title into the text "null" instead of passing null to
            // setText.
            catalogueViewHolder.titleView.setText(catalogueList.get(position).title+"");
            // A negative page marks an entry with no target page; CatalogueEntity defaults page to
            // -1.
            if (catalogueList.get(position).page<0){
                catalogueViewHolder.pageView.setVisibility(View.GONE);
            }else {
                // A recycled view may have been hidden for an entry without a page.
                catalogueViewHolder.pageView.setVisibility(View.VISIBLE);
                // Pages are stored zero-based and shown one-based, so page 0 displays as "1".
                catalogueViewHolder.pageView.setText((catalogueList.get(position).page + 1)+"");
            }

            // Left padding is 5dp plus (5 + 5 × titleLevel)dp, so level 0 indents 10dp and level 2
            // indents 20dp.
            catalogueViewHolder.titleView.setPadding(DensityUtils.dp2px(context, 5) + DensityUtils.dp2px(context, 5 + catalogueList.get(position).titleLevel * 5), 0, 0, 0);
            // The click handler is replaced on every bind, so a recycled row reports the position
            // it was last bound to.
            catalogueViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener assigned after binding still receives
                    // taps; while it is null, taps are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }


    @Override
    public final int getItemCount() {
        if (catalogueList != null) {
            return catalogueList.size();
        }
        return 0;
    }


    /**
     * Looks up the row container, title and page views once when the row is inflated, so binding
     * does no view searches.
     */
    public final class CatalogueViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView titleView;
        private TextView pageView;

        public CatalogueViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.span_item_catalogue);
            titleView = itemView.findViewById(R.id.tv_cata_title);
            pageView = itemView.findViewById(R.id.tv_cata_page);
        }
    }
}
