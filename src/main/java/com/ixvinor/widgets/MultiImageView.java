package com.ixvinor.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个自定义的 GridView（可适配 Fragment, Activity）
 *
 */
public class MultiImageView extends GridView {

    private static final String TAG = "MultiImageView";

    /**
     * 上下文指针
     */
    private Activity mActivity = null;

    /**
     * GridView的Adapter
     */
    private DynamicImageAreaAdapter mAdapter = null;

    /**
     * 最多可添加图片的个数
     */
    private int maxImageNum = 5;

    /**
     * 提供自定义接口,便于 fragment 或 activity 响应点击事件
     */
    private OnCustomClick  listener;

    /**
     * Only an Activity context gets an adapter; otherwise mAdapter stays null and addImage,
     * removeImage and getBitmapList cannot be used.
     */
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(context instanceof Activity){
            mActivity = (Activity) context;
            mAdapter = new DynamicImageAreaAdapter();
            setAdapter(mAdapter);
        }
    }

    public MultiImageView(Fragment fragment, AttributeSet attrs) {
        super(fragment.getActivity(), attrs);

        // An unattached fragment leaves mAdapter null, the same as a non-Activity context.
        if(fragment.getActivity() == null){
            Log.e(TAG, "传入的fragment未绑定到activity.");
            return;
        }else{
            mActivity = fragment.getActivity();
            mAdapter = new DynamicImageAreaAdapter();
            setAdapter(mAdapter);
        }
    }

    /**
     * 获取最大添加图片的张数
     * @return
     */
    public  int getMaxImageNum(){

        return maxImageNum;
    }

    /**
     * 设置最大添加图片的张数
     * @param num
     */
    public  void setMaxImageNum(int  num){

        // Cells already present are not trimmed; the new limit applies from the next addImage.
        maxImageNum = num;
    }

    /**
     * 添加图片
     * @param bitmap
     */
    public  void addImage(Bitmap  bitmap){
        if(bitmap == null){
            Log.w(TAG,"传入的Bitmap为空");
            return;
        }

        mAdapter.addImage(bitmap);
    }

    /**
     * 移除图片
     * @param index
     */
    public void removeImage(int index) {

        // An index outside the current cells throws IndexOutOfBoundsException from the list.
        mAdapter.removeImage(index);
    }

    /**
     * 获取GridView展示的所有 Bitmap 集合
     *  ps: 其中排除标识符Bitmap
     * @return
     */
    public  List<Bitmap>  getBitmapList(){

        // A new list is built on each call, so callers can change it without touching the grid.
        List<Bitmap>  bitmapList = new ArrayList<Bitmap>();

        List<Item> itemList = mAdapter.mDataList;
        for(Item item:itemList){
            if(!item.isAdd){
                bitmapList.add(item.bitmap);      // 过滤标识符Bitmap
            }
        }

        return bitmapList;
    }

    /**
     * GridView 单条 item 的相关数据组合
     */
    private class Item {
        /**
         * 是否是添加图标
         */
        boolean isAdd = false;

        /**
         * 图片Bitmap 对象
         */
        Bitmap bitmap = null;

        public Item(Bitmap bitmap, boolean isAdd) {
            this.bitmap = bitmap;
            this.isAdd = isAdd;
        }
    }

    /**
     * GridView item 视图对象
     */
    private class ViewHolder {
        ImageView iv = null;
    }

    /**
     * 提供点击事件的监听接口
     */
    public interface OnCustomClick {
        void onItemClick(View v);

        void onAddBtn(View v);
    }

    /**
     * 动态图片显示区域的适配器
     */
    private class DynamicImageAreaAdapter extends BaseAdapter {
        /**
         * 数据列表
         */
        private List<Item> mDataList = new ArrayList<Item>();


        /**
         * GridView adapter 的构造器
         */
        private DynamicImageAreaAdapter() {
            // 添加"添加按钮"控件
            Item item = new Item(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.picker_img_add_1), true);
            mDataList.add(item);
        }


        /**
         * 添加图片的相关操作
         * @param bitmap
         */
        public void addImage(Bitmap bitmap) {

            // The add cell stays last while there is room, and maxImageNum caps the total cell
            // count. With the default 5, four images give [a, b, c, d, add]. The fifth makes six
            // cells, so the add cell is dropped, leaving [a, b, c, d, e]; a full grid takes no more.
            if (bitmap != null) {
                int  size = mDataList.size();
                if (size <= maxImageNum && mDataList.get(size - 1).isAdd) {
                    Item item = new Item(bitmap, false);
                    // The list is never empty here, because the constructor and removeImage always
                    // leave a cell, so size - 1 is at least 0.
                    mDataList.add(size - 1,item);      // 同时确保 "添加Cell" 位于末尾位置

                    if(mDataList.size() > maxImageNum){
                        mDataList.remove(mDataList.size() - 1);
                    }
                }
                notifyDataSetChanged();       // 刷新视图内容
            }
        }

        /**
         * 移除指定位置图片的相关操作
         * @param index
         */
        public void removeImage(int index) {

            // 移除指定的 Cell 数据
            mDataList.remove(index);

            // Removing from a full grid, or removing the add cell itself, leaves no add cell, so
            // one is appended: [a, b, c, d, e] minus index 1 becomes [a, c, d, e, add].
            boolean hasAddCell = false;
            // 检查列表中是否已经存在 "添加Cell"
            for (Item item : mDataList) {
                if (item.isAdd)
                    hasAddCell = true;
            }

            // "添加Cell" 不存在就添加上去
            if (!hasAddCell) {
                Item item = new Item(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.picker_img_add_1), true);
                mDataList.add(item);        // 重新添加上Cell "添加Cell"
            }

            notifyDataSetChanged();        // 刷新数据
        }


        /**
         * GridView adapter中的数据个数
         */
        @Override
        public int getCount() {
            return mDataList.size();
        }

        /**
         * 获取 GridView adapter中指定位置的数据对象
         */
        @Override
        public Item getItem(int position) {
            return mDataList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 重写Adapter的getView
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled views keep their ViewHolder in the tag. The click listener is set again on
            // every bind because the item behind a recycled cell changes.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mActivity).inflate(R.layout.multi_imageview_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取当前位置的数据对象
            final Item item = mDataList.get(position);

            // 显示图片
            holder.iv.setImageBitmap(item.bitmap);

            // 设置相关触发事件
            holder.iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The add cell calls onAddBtn, an image cell onItemClick.
                    if(item.isAdd){
                        if(listener != null){
                            listener.onAddBtn(v);
                        }
                    }else if(listener != null){
                        listener.onItemClick(v);
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * 设置自定义接口监听
      * @param listener
     */
    public void setOnCustomClick(OnCustomClick listener){
        this.listener = listener;
    }
}
