/*
 * Lists the visible layers of the editing canvas in a drag-reorderable panel and keeps the canvas
 * stacking order in line with the list. setRelLayout must supply the canvas layout, the panel
 * container and its reopen button before any listener or getLayoutChild runs. getLayoutChild walks
 * the canvas from the topmost child down, so list position 0 is the top layer. It can rebuild the
 * item list and adapter, and it always recomputes the select-all lock icon. Dragging a row
 * restacks the canvas children. The select-all icon locks or unlocks every layer through the same
 * touch-state calls the adapter uses.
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
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class ListFragment extends Fragment {

    RelativeLayout txt_stkr_rel;
    /**
     * Touch state of each listed layer in list order (true means unlocked); it is filled while
     * getLayoutChild counts locked and unlocked layers.
     */
    private boolean[] arrBoolean;

    RelativeLayout lay_Notext;

    RelativeLayout lay_selectAll;

    ImageView img_All;
    /**
     * One of "Lock_All", "UnLock_All" or "Lock_Mixed"; it records the summary state that the
     * select-all toggle works from.
     */
    String checkAll="Lock_Mixed";


    FrameLayout lay_container;
    Button btn_layControls;

    /**
     * Shared with every ItemAdapter built here; each pair holds the canvas child index and the
     * child view.
     */
    private ArrayList<Pair<Long, View>> mItemArray = new ArrayList<>();
    private DragListView mDragListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        mDragListView = view.findViewById(R.id.drag_list_view);

        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop in the same place changes nothing, so the canvas is not restacked.
                if (fromPosition != toPosition) {
                    // Calls bringToFront from the last item to the first, so the first list item
                    // ends up on top. Example: list order A, B, C brings C, then B, then A
                    // forward, leaving A topmost and C lowest.
                    for (int i = mItemArray.size() - 1; i >= 0; i--) {

                        (mItemArray.get(i).second).bringToFront();

                    }
                    // bringToFront only reorders the children, so a layout pass and redraw are
                    // requested to show the new stacking.
                    txt_stkr_rel.requestLayout();
                    txt_stkr_rel.postInvalidate();


                }


            }
        });

        lay_Notext = view.findViewById(R.id.lay_text);
        img_All = view.findViewById(R.id.img_selectAll);
        lay_selectAll = view.findViewById(R.id.lay_selectAll);
        RelativeLayout lay_framelay = view.findViewById(R.id.lay_frame);

        lay_framelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {

                if (lay_container.getVisibility() == View.VISIBLE) {
                    // Slides the panel left by its own right edge, which moves it just off screen.
                    lay_container.animate()
                            .translationX(-lay_container.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();


                    final Handler handler = new Handler();
                    // The 200 ms delay matches the animation length, so the panel is hidden and
                    // the reopen button shown only after the slide ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lay_container.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);

                        }
                    }, 200);


                }

            }
        });

        lay_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        img_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listed items the toggle does nothing and the icon stays as it is.
                if (mItemArray.size() != 0) {

                    // Any state other than "Lock_All", including "Lock_Mixed", moves to
                    // "Lock_All", so the first tap on a mixed set locks everything.
                    if (checkAll.equals("Lock_All")) {
                        checkAll = "UnLock_All";
                        img_All.setImageResource(R.drawable.on_fp);
                    } else {
                        checkAll = "Lock_All";
                        img_All.setImageResource(R.drawable.off_fp);
                    }
                    lock_unLockAll(checkAll);
                }

            }
        });
        return view;
    }

    /**
     * Sets every canvas child's touch state: "Lock_All" passes false to setDefaultTouchListener
     * and any other value passes true. Hidden caption layouts are skipped. The adapter is then
     * rebuilt over the same items so every row rebinds and shows its new icon.
     */
    private void lock_unLockAll(String checkLock) {
        for (int i = txt_stkr_rel.getChildCount() - 1; i >= 0; i--) {
            final View child = txt_stkr_rel.getChildAt(i);
            if (checkLock.equals("Lock_All")) {
                if (child instanceof ResizableImageview) {
                    ((ResizableImageview) child).isMultiTouchEnabled = (((ResizableImageview) child).setDefaultTouchListener(false));

                } else if (child instanceof RelativeLayout) {
                    if (child.getVisibility() == View.VISIBLE) {
                        final RelativeLayout relativeLayout = (RelativeLayout) child;
                        final EditText captionText = (EditText) relativeLayout.getChildAt(0);

                        // As in the adapter, the first child's tag picks which of the five
                        // activity flags receives the returned state; other tags change no flag.
                        String TAG = relativeLayout.getChildAt(0).getTag().toString();

                        if (TAG.equals("text_tv")) {
                            ((MainActivity) getActivity()).isTextTouchListener = (((MainActivity) getActivity()).setDefaultTouchListener(false, captionText));

                        } else if (TAG.equals("text_tv1")) {
                            ((MainActivity) getActivity()).isTextTouchListener1 = (((MainActivity) getActivity()).setDefaultTouchListener(false, captionText));

                        } else if (TAG.equals("text_tv2")) {
                            ((MainActivity) getActivity()).isTextTouchListener2 = (((MainActivity) getActivity()).setDefaultTouchListener(false, captionText));

                        } else if (TAG.equals("text_tv3")) {
                            ((MainActivity) getActivity()).isTextTouchListener3 = (((MainActivity) getActivity()).setDefaultTouchListener(false, captionText));
                        } else if (TAG.equals("text_tv4")) {
                            ((MainActivity) getActivity()).isTextTouchListener4 = (((MainActivity) getActivity()).setDefaultTouchListener(false, captionText));

                        }

                    }
                }

            } else {
                if (child instanceof ResizableImageview) {
                    ((ResizableImageview) child).isMultiTouchEnabled = (((ResizableImageview) child).setDefaultTouchListener(true));

                } else if (child instanceof RelativeLayout) {
                    if (child.getVisibility() == View.VISIBLE) {

                        RelativeLayout relativeLayout = ((RelativeLayout) child);
                        final EditText captionText = (EditText) relativeLayout.getChildAt(0);
                        String TAG = relativeLayout.getChildAt(0).getTag().toString();

                        if (TAG.equals("text_tv")) {
                            ((MainActivity) getActivity()).isTextTouchListener = (((MainActivity) getActivity()).setDefaultTouchListener(true, captionText));

                        } else if (TAG.equals("text_tv1")) {
                            ((MainActivity) getActivity()).isTextTouchListener1 = (((MainActivity) getActivity()).setDefaultTouchListener(true, captionText));

                        } else if (TAG.equals("text_tv2")) {
                            ((MainActivity) getActivity()).isTextTouchListener2 = (((MainActivity) getActivity()).setDefaultTouchListener(true, captionText));

                        } else if (TAG.equals("text_tv3")) {
                            ((MainActivity) getActivity()).isTextTouchListener3 = (((MainActivity) getActivity()).setDefaultTouchListener(true, captionText));
                        } else if (TAG.equals("text_tv4")) {
                            ((MainActivity) getActivity()).isTextTouchListener4 = (((MainActivity) getActivity()).setDefaultTouchListener(true, captionText));

                        }

                    }
                }

            }


        }
        setupListRecyclerView();


    }

    public void setRelLayout(RelativeLayout txtStkrRel, FrameLayout layFrame, Button btnLayControls) {
        // All three references are kept without copies; the listeners and getLayoutChild use them
        // directly.
        txt_stkr_rel = txtStkrRel;
        lay_container = layFrame;
        btn_layControls = btnLayControls;

    }

    /**
     * With refresh true the item list is rebuilt from the canvas and a new adapter is installed.
     * With refresh false the list is left alone and only the select-all state and icon are
     * recomputed, which is the path the adapter's lock icon uses.
     */
    public void getLayoutChild(boolean refresh) {
        if (refresh) {
            mItemArray.clear();
        }

        if (txt_stkr_rel.getChildCount() != 0) {
            // hidden text layouts are not listed
            int hiddenTextCount = 0;
            for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
                if (txt_stkr_rel.getChildAt(i) instanceof ResizableImageview) {

                } else if (txt_stkr_rel.getChildAt(i) instanceof RelativeLayout) {
                    if (txt_stkr_rel.getChildAt(i).getVisibility() != View.VISIBLE) {
                        ++hiddenTextCount;

                    }
                }


            }
            // Sized to the children minus the hidden caption layouts, so each listed layer gets
            // one slot.
            arrBoolean = new boolean[txt_stkr_rel.getChildCount() - hiddenTextCount];
            int totalItem = txt_stkr_rel.getChildCount() - hiddenTextCount;
            int countLockAll = 0;
            int countUnLockAll = 0;
            int slot = 0;
            // Walks from the last child, which is drawn on top, down to index 0, so the list runs
            // from top to bottom.
            for (int j = txt_stkr_rel.getChildCount() - 1; j >= 0; j--) {
                boolean isTouchListener = true;
                if (txt_stkr_rel.getChildAt(j) instanceof ResizableImageview) {

                    if (refresh) {
                        // The child index becomes the pair's id, which the adapter reports as the
                        // row's unique id.
                        mItemArray.add(new Pair<>((long) j, txt_stkr_rel.getChildAt(j)));

                    }
                    arrBoolean[slot] = ((ResizableImageview) txt_stkr_rel.getChildAt(j)).isMultiTouchEnabled;

                    if (arrBoolean[slot]==true) {
                        countUnLockAll++;
                    } else {
                        countLockAll++;
                    }
                    slot++;

                } else if (txt_stkr_rel.getChildAt(j) instanceof RelativeLayout) {
                    if (txt_stkr_rel.getChildAt(j).getVisibility() == View.VISIBLE) {
                        if (refresh) {
                            mItemArray.add(new Pair<>((long) j, txt_stkr_rel.getChildAt(j)));
                        }
                        RelativeLayout relativeLayout = (RelativeLayout) txt_stkr_rel.getChildAt(j);

                        String TAG = relativeLayout.getChildAt(0).getTag().toString();

                        if (TAG.equals("text_tv")) {
                            isTouchListener = ((MainActivity) getActivity()).isTextTouchListener;

                        } else if (TAG.equals("text_tv1")) {
                            isTouchListener = ((MainActivity) getActivity()).isTextTouchListener1;

                        } else if (TAG.equals("text_tv2")) {
                            isTouchListener = ((MainActivity) getActivity()).isTextTouchListener2;

                        } else if (TAG.equals("text_tv3")) {
                            isTouchListener = ((MainActivity) getActivity()).isTextTouchListener3;

                        } else if (TAG.equals("text_tv4")) {
                            isTouchListener = ((MainActivity) getActivity()).isTextTouchListener4;

                        }

                        // A caption whose tag matches none of the five keeps the default true and
                        // counts as unlocked.
                        arrBoolean[slot] = isTouchListener;

                        if (arrBoolean[slot]==true) {
                            countUnLockAll++;
                        } else {
                            countLockAll++;
                        }

                        slot++;
                    }
                }
            }

            // Example: three listed layers with two locked and one unlocked give neither full
            // count, so the state is "Lock_Mixed". The mixed state shows the same icon as
            // all-unlocked. If every caption is hidden, totalItem and countLockAll are both 0, so
            // the state is "Lock_All".
            if (totalItem == countLockAll) {
                checkAll = "Lock_All";
                img_All.setImageResource(R.drawable.off_fp);
            } else if (totalItem == countUnLockAll) {
                checkAll = "UnLock_All";
                img_All.setImageResource(R.drawable.on_fp);
            } else {
                checkAll = "Lock_Mixed";
                img_All.setImageResource(R.drawable.on_fp);
            }


            if (refresh) {
                // The empty-state view appears when nothing was listed, even if the canvas has
                // hidden children.
                if (mItemArray.size() != 0) {
                    lay_Notext.setVisibility(View.GONE);
                    lay_selectAll.setVisibility(View.VISIBLE);
                } else {
                    lay_Notext.setVisibility(View.VISIBLE);
                    lay_selectAll.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            lay_Notext.setVisibility(View.VISIBLE);
            lay_selectAll.setVisibility(View.INVISIBLE);
        }

        if (refresh) {
            setupListRecyclerView();
        }
    }

    private void setupListRecyclerView() {
        // A new layout manager and adapter are built on each call, so rows are bound again from
        // the current layer state.
        mDragListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // R.id.touch_rel is the grab handle, and false turns off drag on long press, so rows move
        // only when dragged by that handle.
        ItemAdapter listAdapter = new ItemAdapter(getActivity(), mItemArray, R.layout.list_item, R.id.touch_rel, false);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);

        mDragListView.setCustomDragItem(new MyDragItem(getActivity(), R.layout.list_item));
    }

    private static class MyDragItem extends DragItem {
        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // The dragged copy shows a bitmap of the row as it looked when the drag began, drawn
            // at the row's current size.
            Bitmap b = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
            clickedView.draw(new Canvas(b));
            ImageView imageView = dragView.findViewById(R.id.backimg);
            imageView.setImageBitmap(b);
        }
    }
}
