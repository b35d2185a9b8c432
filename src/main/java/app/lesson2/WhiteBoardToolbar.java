/*
 * Wires the live whiteboard's tool buttons, found by id in an already inflated rootView, to a
 * WhiteBoardListener, and swaps button icons to show which tool is active. The pen and marker
 * buttons build a popup of size and colour choices on their first tap. Tapping either one while it
 * is not the active tool selects it and replays the popup's current choices to the listener;
 * tapping it again while it is active opens or closes its popup. The zoom and rubber buttons only
 * select their tool, while the back and erasure buttons pass taps straight to onRepeal and
 * onDelete. The private activeTool value, shared by the four tool handlers, decides between
 * selecting and toggling a popup.
 */
package app.lesson2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DrawableFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.WhiteBoardFunctionAdapter;
import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.ArrayList;
import java.util.List;

import icon.DrawableHolder;
import resource.SkinUtils;
import tracking.ClickTracker;

public class WhiteBoardToolbar {


    /**
     * Each popup item carries its index in one of these arrays together with its item type, so the
     * colour and size groups keep the array order.
     */
    public static int[] colorRes = {R.drawable.bg_live_colour_black, R.drawable.bg_live_colour_blue, R.drawable.bg_live_colour_red, R.drawable.bg_live_colour_green, R.drawable.bg_live_colour_purple, R.drawable.bg_live_colour_yellow, R.drawable.bg_live_colour_white};
    /**
     * Size choices for the pen popup, item type 2.
     */
    public static int[] sizeRes = {R.drawable.bg_live_size_big, R.drawable.bg_live_size_narmol, R.drawable.bg_live_size_small};
    /**
     * Size choices for the marker popup, item type 3.
     */
    public static int[] textSizeRes = {R.drawable.bg_live_text_size_big, R.drawable.bg_live_text_size_narmol, R.drawable.bg_live_text_size_small};


    public ImageView foldButton, penButton, sizeButton;
    public DrawableFiltImageView backButton, erasureButton;
    /**
     * Passed to a popup only when that popup is built, so changing it later does not reach a popup
     * that already exists.
     */
    private boolean enabled = true;

    public View rootView;
    /**
     * -1 means no tool is chosen yet, so the first tap on any tool takes its select branch.
     */
    private int activeTool = -1;
    private boolean isTeacher;
    private boolean showEraser;
    /*
    * activeTool:
    * 1：使用画笔工具
    * 2:使用橡皮
    * 11:使用文字工具
    * 12:使用缩放
    * */

    private boolean fullScreen;
    /**
     * Starting selections given to the pen popup when it is built: index 1 of sizeRes and index 0
     * of colorRes.
     */
    private int penSizeIndex = 1;
    private int penColorIndex = 0;

    /**
     * Starting selections given to the marker popup, index 1 of textSizeRes and index 0 of
     * colorRes.
     */
    private int markerSizeIndex = 1;
    private int markerColorIndex = 0;

    private ImageView zoomButton, rubberButton;
    private View subFuncContainer;

    WhiteBoardListener listener;

    private Activity activity;

    /**
     * Created on the first tap of their button and reused afterwards, so each item list is fixed
     * from then on.
     */
    private WhiteBoardFunctionSpinnerStyle2 penPopup, sizePopup;

    public WhiteBoardToolbar(Activity activity, WhiteBoardListener listener, View rootView, boolean isTeacher, boolean showEraser) {
        this.listener = listener;
        this.rootView = rootView;
        this.activity = activity;
        this.isTeacher = isTeacher;
        this.showEraser = showEraser;

        initView();
    }

    /**
     * Every lookup assumes its id exists in rootView; a missing view makes the first method call
     * on it throw NullPointerException.
     */
    private void initView() {
        foldButton = rootView.findViewById(R.id.live_push_white_board_fold_btn);
        SkinUtils.setImageResource(foldButton, R.drawable.photoshow_read_fold);
        subFuncContainer = rootView.findViewById(R.id.white_board_sub_func_container);

        zoomButton = rootView.findViewById(R.id.live_push_white_board_hand_scale);
        rubberButton = rootView.findViewById(R.id.live_push_white_board_rubber);

        sizeButton = rootView.findViewById(R.id.live_push_white_board_size_btn);
        penButton = rootView.findViewById(R.id.live_push_white_board_pen_btn);
        backButton = rootView.findViewById(R.id.live_push_white_board_back_btn);
        erasureButton = rootView.findViewById(R.id.live_push_white_board_erasure_btn);
        erasureButton.setActionDownDrawable(SkinUtils.getDrawable(R.drawable.ls_live_delete_s));
        backButton.setActionDownDrawable(SkinUtils.getDrawable(R.drawable.ls_live_repeal_s));
        SkinUtils.setImageResource(penButton, R.drawable.ls_live_pensize_n);

        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The toggle hides the row with INVISIBLE, so it keeps its space. Any state other
                // than VISIBLE, including GONE set by setVisible, counts as hidden, and the next
                // tap shows the row.
                if (subFuncContainer.getVisibility() == View.VISIBLE) {
                    subFuncContainer.setVisibility(View.INVISIBLE);
                    SkinUtils.setImageResource(foldButton, R.drawable.photoshow_read_unfold);
                } else {
                    subFuncContainer.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(foldButton, R.drawable.photoshow_read_fold);
                }
            }
        });

        // Only a teacher gets the zoom tool.
        if (isTeacher) {

            zoomButton.setVisibility(View.VISIBLE);
        } else {
            zoomButton.setVisibility(View.GONE);

        }

        // The rubber button depends on showEraser alone, while the marker button needs both
        // showEraser and isTeacher; with showEraser false, both are hidden whatever the role.
        if (showEraser) {
            rubberButton.setVisibility(View.VISIBLE);
            if (isTeacher) {
                sizeButton.setVisibility(View.VISIBLE);
            } else {
                sizeButton.setVisibility(View.GONE);
            }
        } else {
            rubberButton.setVisibility(View.GONE);
            sizeButton.setVisibility(View.GONE);
        }

        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                // The first tap builds the marker popup with three text-size items, a labelled
                // entry and then seven colour items.
                if (sizePopup == null) {

                    List<WhiteBoardFunctionEntity> list = new ArrayList<WhiteBoardFunctionEntity>();

                    // item types: 1 = colour, 3 = text size
                    for (int i = 0; i < textSizeRes.length; i++) {
                        list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinUtils.getDrawable(textSizeRes[i]), i,
                                3)));
                    }
                    list.add(new WhiteBoardFunctionEntity(true, "粗细"));
                    for (int j = 0; j < colorRes.length; j++) {
                        list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinUtils.getDrawable(colorRes[j]), j,
                                1)));
                    }

                    WhiteBoardFunctionAdapter.OnItemClickListener itemListener = new WhiteBoardFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int type, int position) {
                            // Types other than 1 and 3 make no listener call but still close the
                            // popup.
                            switch (type) {
                                case 1:
                                    listener.onMarkerColorChanged(position, true);
                                    break;
                                case 3:
                                    listener.onMarkerSizeChanged(position, true);
                                    break;
                            }
                            // Each pick closes the popup, so choosing both a colour and a size
                            // takes two openings.
                            if (sizePopup.isShowing()) {
                                sizePopup.dismiss();
                            }
                        }
                    };
                    sizePopup = new WhiteBoardFunctionSpinnerStyle2(activity, list,
                            itemListener, enabled);
                    // Seeds the popup with the stored marker colour and size indices before it is
                    // first shown.
                    sizePopup.swapItems(1, markerColorIndex);
                    sizePopup.swapItems(3, markerSizeIndex);
                    sizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                // Selecting the marker does not open the popup; it sends the popup's current
                // colour with false, then its current size with true, and marks the size button as
                // selected.
                if (activeTool != 11) {
                    activeTool = 11;
                    listener.onMarkerColorChanged(sizePopup.getSelectedPosition(1), false);
                    listener.onMarkerSizeChanged(sizePopup.getSelectedPosition(3), true);
                    resetToolIcons();
                    SkinUtils.setImageResource(sizeButton, R.drawable.ls_live_front_s);

                } else {
                    // A tap on the marker while it is active toggles the popup; in full screen the
                    // popup opens to the right of the button, otherwise to the left.
                    if (sizePopup.isShowing()) {
                        sizePopup.dismiss();
                    } else {
                        if (fullScreen) {
                            sizePopup.showAsRightOf(paramView);
                        } else {
                            sizePopup.showAsLeftOf(paramView);
                        }
                    }
                }
            }
        });
        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                // The first tap builds the pen popup with three pen sizes, a labelled entry and
                // then seven colours.
                if (penPopup == null) {

                    List<WhiteBoardFunctionEntity> list = new ArrayList<WhiteBoardFunctionEntity>();

                    // item types: 1 = colour, 2 = pen size
                    for (int i = 0; i < sizeRes.length; i++) {
                        list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinUtils.getDrawable(sizeRes[i]), i,
                                2)));
                    }
                    list.add(new WhiteBoardFunctionEntity(true, "粗细"));
                    for (int j = 0; j < colorRes.length; j++) {
                        list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinUtils.getDrawable(colorRes[j]), j,
                                1)));
                    }

                    WhiteBoardFunctionAdapter.OnItemClickListener itemClickListener1 = new WhiteBoardFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int type, int position) {
                            switch (type) {
                                case 2:
                                    listener.onPenSizeChanged(position, true);
                                    break;
                                case 1:
                                    listener.onPenColorChanged(position, true);
                                    break;
                            }
                            // As with the marker, any pick closes the popup, whatever its type.
                            if (penPopup.isShowing()) {
                                penPopup.dismiss();
                            }
                        }
                    };
                    penPopup = new WhiteBoardFunctionSpinnerStyle2(activity, list,
                            itemClickListener1, enabled);

                    penPopup.swapItems(1, penColorIndex);
                    penPopup.swapItems(2, penSizeIndex);
                    // Closing the popup puts back the pensize_n icon, undoing the selected icon
                    // set when the popup opened in full screen.
                    penPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            SkinUtils.setImageResource(penButton, R.drawable.ls_live_pensize_n);
                        }
                    });
                }
                // Selecting the pen sends colour with false, then size with true. resetToolIcons
                // sets the pen's plain icon, which the next line replaces with the size icon.
                if (activeTool != 1) {
                    activeTool = 1;
                    listener.onPenColorChanged(penPopup.getSelectedPosition(1), false);
                    listener.onPenSizeChanged(penPopup.getSelectedPosition(2), true);
                    resetToolIcons();
                    SkinUtils.setImageResource(penButton, R.drawable.ls_live_pensize_n);

                } else {
                    if (penPopup.isShowing()) {
                        penPopup.dismiss();
                    } else {
                        if (fullScreen) {
                            penPopup.showAsRightOf(paramView);
                            // Only the full-screen branch switches the pen icon to its selected
                            // form.
                            SkinUtils.setImageResource(penButton, R.drawable.ls_live_pensize_s);
                        } else {
                            penPopup.showAsLeftOf(paramView);
                        }
                    }
                }
            }
        });

        erasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                // Delete and undo leave activeTool and the tool icons unchanged.
                listener.onDelete();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                listener.onRepeal();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                // Tapping zoom again while it is active does nothing; zoom has no popup to toggle.
                if (activeTool != 12) {
                    resetToolIcons();
                    SkinUtils.setImageResource(zoomButton, R.drawable.ls_live_zoom_s);
                    listener.onZoom();

                    activeTool = 12;
                }

            }
        });

        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ClickTracker.onClick(paramView);
                // Like zoom, the rubber acts only when it is not already the active tool.
                if (activeTool != 2) {
                    resetToolIcons();
                    SkinUtils.setImageResource(rubberButton, R.drawable.ls_live_rubber_s);
                    listener.onEraserSelected();

                    activeTool = 2;
                }
            }
        });
    }

    /**
     * Also resets the back and erasure icons, and uses the pen's size icon. activeTool is
     * unchanged, so the next tap on the still-active tool toggles its popup rather than selecting
     * it again.
     */
    public void resetIcons() {

        SkinUtils.setImageResource(penButton, R.drawable.ls_live_pensize_n);
        SkinUtils.setImageResource(sizeButton, R.drawable.ls_live_front_n);
        SkinUtils.setImageResource(backButton, R.drawable.ls_live_repeal_n);
        SkinUtils.setImageResource(erasureButton, R.drawable.ls_live_delete_n);
        SkinUtils.setImageResource(zoomButton, R.drawable.ls_live_zoom_n);
        SkinUtils.setImageResource(rubberButton, R.drawable.ls_live_rubber_n);
    }

    /**
     * Clears only the four tool icons and leaves activeTool as it is.
     */
    public void resetToolIcons() {
        SkinUtils.setImageResource(zoomButton, R.drawable.ls_live_zoom_n);
        SkinUtils.setImageResource(rubberButton, R.drawable.ls_live_rubber_n);
        SkinUtils.setImageResource(sizeButton, R.drawable.ls_live_front_n);
        SkinUtils.setImageResource(penButton, R.drawable.ls_live_pen_n);
    }

    /**
     * The enabled parameter shadows the field, so this changes only rootView's visibility and not
     * the flag passed to popups. When showFn is false the row is set to GONE, and the fold
     * button's next tap shows it.
     */
    public void setVisible(boolean enabled, boolean showFn) {
        if (rootView != null) {
            resetIcons();
            rootView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (showFn) {
                subFuncContainer.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(foldButton, R.drawable.photoshow_read_fold);
            } else {
                subFuncContainer.setVisibility(View.GONE);
                SkinUtils.setImageResource(foldButton, R.drawable.photoshow_read_unfold);
            }
        }
    }

    /** Shows the toolbar, leaving its sub-function row as it is. */
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the zoom (hand scale) tool. */
    public void setZoomVisible(boolean visible) {
        if (zoomButton != null) {
            zoomButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the marker (text) tool, whose popup picks the marker colour and size. */
    public void setMarkerVisible(boolean visible) {
        if (sizeButton != null) {
            sizeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void clearAudio(boolean auTime) {
        if(foldButton != null & foldButton instanceof ColorFiltImageView){
            ((ColorFiltImageView)foldButton).setHasAudio(false);
        }
    }

    /**
     * Indices come from a popup pick or from a popup's current selection. The boolean is true for
     * every pick and for the size call made when a tool is selected, and false only for the colour
     * call made then.
     */
    public interface WhiteBoardListener {
        void onMarkerColorChanged(int colorIndex, boolean resetSize);

        void onMarkerSizeChanged(int sizeIndex, boolean resetColor);

        void onEraserSelected();

        void onPenColorChanged(int colorIndex, boolean resetSize);

        void onDelete();

        void onRepeal();

        void onZoom();

        void onPenSizeChanged(int sizeIndex, boolean resetColor);
    }

    /**
     * Affects only popups built after this call, since each popup receives the value when it is
     * constructed.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns this for chaining. The flag is read on every popup toggle, so popups that already
     * exist also open to the right of their buttons from then on.
     */
    public WhiteBoardToolbar setFullScreen() {
        fullScreen = true;
        return this;
    }

}
