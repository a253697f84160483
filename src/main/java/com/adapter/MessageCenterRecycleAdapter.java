/*
 * Shows message-center entries in a RecyclerView, where a null list entry stands for a loading
 * placeholder row of dots. Real rows bind a title, an icon resource, a data text and an info line.
 * Each real row's view is tagged with its data text, and one shared click handler passes that tag
 * to a listener set through setOnItemClickListener.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yang.datapacke.MessageCenterListData;
import com.example.yongli.R;

import java.util.ArrayList;

public class MessageCenterRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    /**
     * View type used for null entries. It differs from the 0 that the base getItemViewType returns
     * for other rows.
     */
    int loading = -1;
    ArrayList<MessageCenterListData> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public MessageCenterRecycleAdapter(ArrayList<MessageCenterListData> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The placeholder is a bare TextView with no click listener, so taps on a loading row
        // reach no item listener.
        if(viewType==loading){
            TextView textView=new TextView(context);
            textView.setText("。。。。。。");
            vh = new ViewHolder(textView);
        }else{
            // Inflating with a null parent drops the layout params of the XML root. Only these
            // real rows get this adapter as their click handler.
            View view=LayoutInflater.from(context).inflate(R.layout.message_center_item,null);
            vh=new ViewHolder(view);
            view.setOnClickListener(this);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are the placeholders, so binding them is skipped.
        if(list.get(position)!=null){
            holder.itemView.setTag(list.get(position).getData());
             ((ViewHolder)holder).title.setText(list.get(position).gettitle());
            ((ViewHolder)holder).news_iv.setBackgroundResource(list.get(position).getImageView());
            ((ViewHolder)holder).data.setText(list.get(position).getData());
            ((ViewHolder)holder).infinfo.setText(list.get(position).gettitlinfo());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the loading type, and every other entry maps to the base type.
        return list.get(position)==null?loading:super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the clicked view's tag, the row's data that onBindViewHolder set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }

    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * For a placeholder TextView these lookups find nothing and the fields stay null. Binding
     * skips null entries, so those fields are never used.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView news_iv;
        TextView title;
        TextView data;
        TextView infinfo;
        public ViewHolder(View itemView) {
            super(itemView);
            news_iv= (ImageView) itemView.findViewById(R.id.news_iv);
            title= (TextView) itemView.findViewById(R.id.title);
            data= (TextView) itemView.findViewById(R.id.data);
            infinfo= (TextView) itemView.findViewById(R.id.infoinfo);
        }
    }
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }
}
