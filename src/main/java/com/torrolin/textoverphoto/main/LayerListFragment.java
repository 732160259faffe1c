/*
 * Shows the canvas layers as a reorderable list in a slide-out panel, with one control that locks
 * or unlocks all of them. bindViews supplies the layer container, panel and reopen button, and
 * must run before refreshItems or any click handler. refreshItems(true) reads the container from
 * top child down into layerItems, works out whether all, none or some layers are locked, and
 * installs a fresh LayerListAdapter. Dropping a dragged row restacks the real views to match the
 * list. The select-all icon flips lockMode and applies it to every child. Lock state lives on
 * StickerView.unlocked and MainActivity's layerNMovable flags, shared with the adapter.
 */
package com.torrolin.textoverphoto.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrolin.textoverphoto.R;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.DragItem;

import java.util.ArrayList;

public class LayerListFragment extends Fragment {



    private DragListView dragList;
    /**
     * Entries run from the top-most layer down, because refreshItems walks children from last to
     * first; each Long is the child index at that time.
     */
    private ArrayList<Pair<Long, View>> layerItems = new ArrayList<>();
    RelativeLayout layerContainer,textLayout,selectAllLayout;
    Button showPanelButton;
     /**
      * Holds one of "Lock_All", "UnLock_All" or "Lock_Mixed"; refreshItems recomputes it and the
      * select-all icon toggles it.
      */
     String lockMode="Lock_Mixed";
    FrameLayout sidePanel;
    /**
     * Unlocked flag per slot, in the same top-first order as layerItems.
     */
    private boolean[] checkedStates;
    ImageView selectAllIcon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Wires the drag list, the tap area that closes the panel, and the select-all toggle; the list
     * is not filled here, since refreshItems does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        dragList = (DragListView) view.findViewById(R.id.drag_list_view);

        dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {

            @Override
            public void onItemDragStarted(int itemPosition) {}

            @Override
            public void onItemDragEnded(int startPosition, int endPosition) {
                // A drop on the same position skips restacking.
                if (startPosition != endPosition) {
                    // Restack the layers so their z-order follows the list order
                    for (int i = layerItems.size() - 1; i >= 0; i--) {
                        View view = layerItems.get(i).second;
                        view.bringToFront();
                    }
                    // Asks for a new layout and a redraw so the changed child order is shown.
                    layerContainer.requestLayout();
                    layerContainer.postInvalidate();
                }
            }
        });

        textLayout = (RelativeLayout) view.findViewById(R.id.lay_text);
        selectAllIcon=(ImageView)view.findViewById(R.id.img_selectAll);
        selectAllLayout = (RelativeLayout) view.findViewById(R.id.lay_selectAll);

        RelativeLayout hideTap = (RelativeLayout) view.findViewById(R.id.lay_frame);
        hideTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the panel left by its right edge over 200 ms. A separate 200 ms delay
                // then hides it and shows the reopen button.
                if(sidePanel.getVisibility() == View.VISIBLE){
                    sidePanel.animate()
                            .translationX(-sidePanel.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sidePanel.setVisibility(View.GONE);
                            showPanelButton.setVisibility(View.VISIBLE);

                        }
                    }, 200);
                }
            }
        });
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no layers the toggle does nothing.
                if(layerItems.size()!=0) {
                    // Only Lock_All moves to UnLock_All; both UnLock_All and Lock_Mixed move to
                    // Lock_All. off_fp marks all locked and on_fp anything else, as in
                    // refreshItems.
                    if (lockMode.equals("Lock_All")) {
                       lockMode = "UnLock_All";
                       selectAllIcon.setImageResource(R.drawable.on_fp);
                    } else {
                        lockMode = "Lock_All";
                        selectAllIcon.setImageResource(R.drawable.off_fp);
                    }
                    applyLockMode(lockMode);
                }
            }
        });
        return view;
    }

    /**
     * Covers every child of layerContainer, not only listed ones. Hidden text layers are skipped,
     * but StickerViews are changed even when hidden. "Lock_All" passes false to both kinds of
     * layer; any other mode passes true.
     */
    private void applyLockMode(String lockMode) {
        int childCount = layerContainer.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {//Take current Child
            final View item = layerContainer.getChildAt(i);
            if(lockMode.equals("Lock_All")) {
                if (item instanceof StickerView) {
                    ((StickerView) item).unlocked = ((StickerView) item).applyLockState(false);
                } else if (item instanceof RelativeLayout) {
                    if (item.getVisibility() == View.VISIBLE) {
                        EditText tv = (EditText) ((RelativeLayout) item).getChildAt(0);
                        // Same tag-to-flag mapping as the adapter; each flag keeps
                        // setTextEditable's return value.
                        String tag = ((RelativeLayout) item).getChildAt(0).getTag().toString();

                        if (tag.equals("text_tv")) {
                           ((MainActivity)getActivity()).layer1Movable = ((MainActivity)getActivity()).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv1")) {
                            ((MainActivity)getActivity()).layer2Movable = ((MainActivity)getActivity()).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv2")) {
                            ((MainActivity)getActivity()).layer3Movable = ((MainActivity)getActivity()).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv3")) {
                            ((MainActivity)getActivity()).layer4Movable = ((MainActivity)getActivity()).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv4")) {
                            ((MainActivity)getActivity()).layer5Movable = ((MainActivity)getActivity()).setTextEditable(false,tv);
                        }
                    }
                }
            }
            else{
                if (item instanceof StickerView) {
                    ((StickerView) item).unlocked = ((StickerView) item).applyLockState(true);
                } else if (item instanceof RelativeLayout) {
                    if (item.getVisibility() == View.VISIBLE) {
                        EditText tv = (EditText) ((RelativeLayout) item).getChildAt(0);
                        String tag = ((RelativeLayout) item).getChildAt(0).getTag().toString();

                        if (tag.equals("text_tv")) {
                            ((MainActivity)getActivity()).layer1Movable = ((MainActivity)getActivity()).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv1")) {
                            ((MainActivity)getActivity()).layer2Movable = ((MainActivity)getActivity()).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv2")) {
                            ((MainActivity)getActivity()).layer3Movable = ((MainActivity)getActivity()).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv3")) {
                            ((MainActivity)getActivity()).layer4Movable = ((MainActivity)getActivity()).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv4")) {
                            ((MainActivity)getActivity()).layer5Movable = ((MainActivity)getActivity()).setTextEditable(true,tv);
                        }

                    }
                }
            }
        }

        // Rebuilds the adapter from the existing layerItems without rereading the container, so
        // rows rebind with new lock icons while the lockMode set by the click is kept.
        setupDragList();
    }



    /**
     * layerContainer, sidePanel and showPanelButton are assigned only here.
     */
    public void bindViews(RelativeLayout layerContainer, FrameLayout sidePanel,Button b) {
        this.layerContainer = layerContainer;
        this.sidePanel = sidePanel;
        this.showPanelButton = b;
    }

    /**
     * true rebuilds layerItems and the adapter; false only recounts lock states to update lockMode
     * and the icon, as the adapter's lock button does.
     */
    public void refreshItems(boolean clearOldItems) {
        if (clearOldItems) {
            layerItems.clear();
        }
        if(layerContainer.getChildCount()!=0) {
            // Counts hidden RelativeLayouts, which get no slot. StickerViews always take a slot,
            // even when hidden.
            int hiddenTextCount = 0;
            for (int i = 0; i < layerContainer.getChildCount(); i++) {
                View myChild = layerContainer.getChildAt(i);
                if (myChild instanceof StickerView) {

                } else if (myChild instanceof RelativeLayout) {
                    if (layerContainer.getChildAt(i).getVisibility() != View.VISIBLE) {
                        hiddenTextCount++;
                    }
                }
            }
            // A child that is neither kind still adds to this size and to slotCount but fills no
            // slot. Neither all-locked nor all-unlocked can then match, so the mode becomes
            // Lock_Mixed.
            checkedStates = new boolean[layerContainer.getChildCount() - hiddenTextCount];

            int lockedCount=0,unlockedCount=0;
            boolean status;
            // Equals checkedStates.length: every child minus hidden text layers.
            int slotCount = layerContainer.getChildCount() - hiddenTextCount;
            int slot = 0;
            int childCount= layerContainer.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View myChild = layerContainer.getChildAt(i);
                if (myChild instanceof StickerView) {

                    if (clearOldItems) {
                        // The id is the child index cast to long.
                        layerItems.add(new Pair<>((long) i, layerContainer.getChildAt(i)));
                    }
                    checkedStates[slot] = ((StickerView) myChild).unlocked;
                    if ( checkedStates[slot]==false) {
                        lockedCount++;
                    } else {
                        unlockedCount++;
                    }
                }
                   else if (myChild instanceof RelativeLayout
                        && layerContainer.getChildAt(i).getVisibility() == View.VISIBLE) {

                        if (clearOldItems) {
                            layerItems.add(new Pair<>((long) i, layerContainer.getChildAt(i)));
                        }
                        String tag = ((RelativeLayout) myChild).getChildAt(0).getTag().toString();
                        if (tag.equals("text_tv")) {
                            status = ((MainActivity) getActivity()).layer1Movable;
                        } else if (tag.equals("text_tv1")) {
                            status = ((MainActivity) getActivity()).layer2Movable;
                        } else if (tag.equals("text_tv2")) {
                            status = ((MainActivity) getActivity()).layer3Movable;
                        } else if (tag.equals("text_tv3")) {
                            status = ((MainActivity) getActivity()).layer4Movable;
                        } else if (tag.equals("text_tv4")) {
                            status = ((MainActivity) getActivity()).layer5Movable;
                        } else {
                            status = true;
                        }
                        checkedStates[slot] = status;
                        if (  checkedStates[slot]==false) {
                            lockedCount++;
                        } else {
                            unlockedCount++;
                        }
                }
                else {
                    // hidden or unrelated children take no slot
                    continue;
                }
                slot++;
            }
            // Accordingly Lock, Unlocks or Mixed Mode
            if(slotCount==lockedCount){
                lockMode="Lock_All";
                selectAllIcon.setImageResource(R.drawable.off_fp);
            }
            else if(slotCount==unlockedCount){
                lockMode="UnLock_All";
                selectAllIcon.setImageResource(R.drawable.on_fp);
            }
            else{
                lockMode="Lock_Mixed";
                // Mixed shows the same icon as all-unlocked, so a tap from either one locks
                // everything.
                selectAllIcon.setImageResource(R.drawable.on_fp);
            }

          // The hint and select-all layouts switch only on a rebuild; a refresh with false leaves
          // them as they are.
          if(clearOldItems==true) {
                if (layerItems.size() != 0) {
                    textLayout.setVisibility(View.GONE);
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                    selectAllLayout.setVisibility(View.INVISIBLE);

                }
            }
        }
        else {
            // An empty container always shows the hint text, but layerItems is only cleared when
            // clearOldItems is true.
            textLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.INVISIBLE);
        }

        if (clearOldItems)

        {
            setupDragList();
        }

    }

    private void setupDragList() {

        // Creates a new layout manager and adapter on each call, so every row is bound again from
        // the current layer state. R.id.touch_rel serves as the drag handle, with long-press drag
        // off.
        dragList.setLayoutManager(new LinearLayoutManager(getActivity()));
        LayerListAdapter listAdapter = new LayerListAdapter(getActivity(),layerItems, R.layout.list_item, R.id.touch_rel, false);
        dragList.setAdapter(listAdapter, true);
        dragList.setCanDragHorizontally(false);
        dragList.setCustomDragItem(new LayerDragPreview(getActivity(), R.layout.list_item));
    }

    /**
     * Draws the dragged row's view into a bitmap and shows it in R.id.backimg of a list_item
     * layout as the floating drag image.
     */
    private static class LayerDragPreview extends DragItem {
        LayerDragPreview(Context context, int layoutId) {
            super(context, layoutId);

        }

        @Override
        public void onBindDragView(View item, View parent) {
            Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            item.draw(c);
            ImageView imageView = (ImageView) parent.findViewById(R.id.backimg);
            imageView.setImageBitmap(bitmap);
        }
    }
}
