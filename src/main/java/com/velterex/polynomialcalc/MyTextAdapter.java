/*
 * Shows a list of strings in a RecyclerView, where each row can be swiped sideways to delete it.
 * The holder tracks a touch from its down event and moves and fades the label with the finger. On
 * release it either springs the label back or slides it off and asks the adapter to remove that
 * row. The adapter edits the list it was given and notifies the view, scrolling the static reclist
 * to changed rows when one is set.
 */
package com.velterex.polynomialcalc;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyTextAdapter extends RecyclerView.Adapter<MyTextAdapter.DataObjectHolder> {
    /**
     * Shared by every adapter instance; while it is null, add and set skip scrolling.
     */
    private static RecyclerView reclist;

    public static RecyclerView getReclist() {
        return reclist;
    }

    public static void setReclist(RecyclerView recLv) {
        reclist = recLv;
    }

    public MyTextAdapter(List<String> dataText){
        mDataText = dataText;
    }
    private List<String> mDataText;
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private TextView label;
        private final float originalX = 0, originalY = 0;
        /**
         * Screen X of the last down or pointer-down event; all movement is measured from it.
         */
        private float startMoveX = 0.f;
        private float startMoveY = 0.f;
        private MyTextAdapter textAdapter;

        public DataObjectHolder(View itemView, MyTextAdapter itemAdapter) {
            super(itemView);
            label = itemView.findViewById(R.id.data_text);
            label.setOnTouchListener(this);
            textAdapter = itemAdapter;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates keep the delta independent of the label's own translation.
            float currentX = event.getRawX();
            float currentY = event.getRawY();
            float movedX = currentX-startMoveX;
            // A swipe must pass a third of the label width, e.g. 120 px on a 360 px label.
            int swipeDistance = label.getWidth()/3;
            int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
            switch(actionCode) {
                case MotionEvent.ACTION_DOWN: startMoveX = currentX; startMoveY = currentY; return true;
                case MotionEvent.ACTION_MOVE:
                    // Opacity falls by 1/255 per pixel moved, clamped to 0.1..1. A 51 px drag
                    // gives 0.8, and 230 px or more gives 0.1.
                    label.setAlpha(Math.max(Math.min(((255-Math.abs(movedX))/255f),1f),0.1f));
                    label.setTranslationX(movedX);      return true;
                case MotionEvent.ACTION_CANCEL:
                    label.animate().translationX(0).translationY(0).alpha(1).start(); return true;
                case MotionEvent.ACTION_UP:
                // Short releases spring back; longer ones slide off, to the left when the finger
                // moved left. Every event returns true, so the label keeps the whole gesture.
                case MotionEvent.ACTION_POINTER_UP: if(Math.abs(movedX)<swipeDistance){
                    label.animate().translationX(0).translationY(0).alpha(1).start();}
                else{if(movedX<0){onSwipe(true);}else{onSwipe(false);}} return true;
                // A second finger restarts the measurement from the current position.
                case MotionEvent.ACTION_POINTER_DOWN: startMoveX = currentX; startMoveY = currentY; return true;
            }return true;
        }
        //Gerakan Submove
        private void onSwipe(boolean isLeft){
            ViewPropertyAnimator animate;
            if(isLeft) {
                animate = label.animate().translationX(-label.getWidth());
            }else{
                animate = label.animate().translationX(label.getWidth());
            }
            animate.withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The row is removed once the slide ends. Translation is reset and alpha set
                    // to 0, and onBindViewHolder restores alpha when the view is reused.
                    if(textAdapter !=null) {
                        textAdapter.deleteItem(getPosition());
                        label.setTranslationX(0);
                        label.setAlpha(0);
                    }
                }
            });
            animate.start();
        }
    }

    private static MainActivity mainActivity;


    public static void setMainActivity(MainActivity mainact){
        mainActivity = mainact;
    }

    @Override
    public DataObjectHolder onCreateViewHolder (ViewGroup parent , int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        return new DataObjectHolder(view,this);
    }
    @Override
    public void onBindViewHolder (DataObjectHolder holder, int position) {
        // Alpha is reset here because a swipe or drag may have left the recycled label faded.
        holder.label.setText(""+mDataText.get(position) );
        holder.label.setAlpha(1f);
    }
    public void addItem(String st) {
        mDataText.add(st);
        notifyItemInserted(mDataText.size()-1);
        if (reclist != null){reclist.scrollToPosition(mDataText.size()-1);}
    }
    public void deleteItem(int index) {
        mDataText.remove(index);
        notifyItemRemoved(index);
    }
    /**
     * Replaces the list rather than emptying it, so the list passed to the constructor is no
     * longer tracked.
     */
    public void clearing() {
        mDataText = new ArrayList<>();
        notifyDataSetChanged();
    }
    public void setItemAt(int pos, String st) {
        mDataText.set(pos,st);
        notifyItemChanged(pos);
        if (reclist != null){reclist.scrollToPosition(pos);}
    }
    public String getItemAt(int pos) {
        return mDataText.get(pos);
    }
    @Override
    public int getItemCount() {
        return mDataText.size();
    }
}
