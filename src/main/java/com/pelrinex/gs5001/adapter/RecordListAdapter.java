/*
 * Binds each AttentionEnty in the given list to an item_record row, filling the title, duration
 * and time views from getName, getDuration and getTime.
 */
package com.pelrinex.gs5001.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.AttentionEnty;

import java.util.List;

public class RecordListAdapter extends BaseQuickAdapter<AttentionEnty,BaseViewHolder> {

    public RecordListAdapter(List<AttentionEnty> history) {
       super(R.layout.item_record,history);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionEnty item) {
        helper.setText(R.id.tv_title,item.getName());
        helper.setText(R.id.tv_duration,item.getDuration());
        helper.setText(R.id.tv_time,item.getTime());
    }
}
