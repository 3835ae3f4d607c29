/*
 * Shows a local PDF file in a PDFView configured once in initView from Intent extras, and reports
 * back through setResult with code 1000 and an extra_code string: "0" with the current page on a
 * normal exit, "2" with the error message when loading fails, "3" when the reader accepts the VIP
 * prompt. The page-change listener is the hub, recording currentPage, updating the indicator and
 * showing or hiding the VIP panel at the last loaded page. Taps on the page toggle the toolbar,
 * bottom menu and indicator, which start hidden. The catalogue drawer's visibility decides what
 * the back key does.
 */
package io.dcloud.yg.pf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.Constants;
import com.yuange.pf.R;

import io.dcloud.yg.pf.adapter.CatalogueAdapter;
import io.dcloud.yg.pf.base.BaseActivity;
import io.dcloud.yg.pf.base.WindowUtils;
import io.dcloud.yg.pf.entity.CatalogueEntity;
import io.dcloud.yg.pf.widget.EmptyRecyclerView;
import io.dcloud.yg.pf.widget.InputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF阅读器
 */
public class PDFReaderActivity extends BaseActivity {
    /**
     * Assigned in initView; the null checks in onResume and the buttons guard calls made before or
     * without that assignment.
     */
    PDFView pdfView;
    Toolbar toolbar;
    TextView pageIndicator;
    /**
     * The drawer holds the catalogue list and slides in from the left; its visibility is what
     * onBackPressed and onKeyUp test.
     */
    LinearLayout bottomMenu, drawer;

    private TextView catalogueButton, jumpToButton, switchButton, fullscreenButton;
    private ImageView drawerCloseButton, backNormalButton, toLandscapeButton, toolbarBack;

    private EmptyRecyclerView recyclerView;
    private View emptyView;
    private CatalogueAdapter catalogueAdapter;
    private List<CatalogueEntity> catalogue;
    private TextView titleView;

    /**
     * Page indices handed to the configurator's pages(), so the viewer loads only these pages and
     * pageCount in onPageChanged counts them rather than the whole file.
     */
    private int[] limitedPages;

    /**
     * Panel with the end-of-trial message, shown only while hasVipLimit is set and the last loaded
     * page is on screen.
     */
    private RelativeLayout vipLayout;

    /**
     * Kept so the switch button can change the swipe direction and call load() again with the same
     * file, pages and listeners.
     */
    private PDFView.Configurator configurator;

    /**
     * 页码
     */
    private int currentPage;

    /**
     * Both flags come from the Intent and default to false, so without extras no VIP panel or
     * dialog appears.
     */
    private boolean hasVipLimit = false;
    private boolean showVipDialog = false;

    /**
     * The defaults in these fields are overwritten in initView by the matching Intent extras.
     */
    private String vipDialogTitle = "温馨提示";
    /**
     * 弹窗信息
     */
    private String vipDialogContent = "亲，您还不是VIP会员，需要购买吗";
    /**
     * 弹窗确定按钮
     */
    private String vipDialogConfirm = "去购买";
    /**
     * 弹窗取消按钮
     */
    private String vipDialogCancel = "取消";
    /**
     * 底部title
     */
    private String vipBottomTitle = "亲，试看结束，只有VIP会员才能继续观看哦";

    /**
     * 总页数
     */
    private int totalPages = -1;
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_pdf_viewer;
    }
    /**
     * Back closes an open drawer first; only with the drawer hidden does it leave, returning the
     * success result with the current page.
     */
    @Override
    public void onBackPressed() {
        if(drawer.getVisibility()==View.VISIBLE){
            drawerCloseButton.performClick();
        }else{
            finishWithSuccess();
        }
    }

    /**
     * Intercepts the back key on release so an open drawer is closed and the event consumed; all
     * other keys, and back with the drawer hidden, go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
            if(drawer.getVisibility()==View.VISIBLE){
                drawerCloseButton.performClick();
                return true;
            }
           return super.onKeyUp(keyCode,event);
        }else {
            return super.onKeyUp(keyCode,event);
        }
    }

    /**
     * Resets zoom on each resume to match the requested orientation: maximum zoom in landscape,
     * minimum in portrait.
     */
    @Override
    public void onResume() {
        if(getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            Log.e("========","横屏");
            if(pdfView!=null){
                pdfView.zoomTo(pdfView.getMaxZoom());
            }
        }else{
            Log.e("========","竖屏");
            if(pdfView!=null){
                pdfView.zoomTo(pdfView.getMinZoom());
            }
        }
        super.onResume();
    }

    /**
     * Reads every extra first, since the listeners built below close over these values and fields.
     */
    @Override
    public final void initView() {
        final String path = getIntent().getStringExtra("extra_path");
        // When true the pages scroll sideways; the switch button can flip this later.
        boolean isHorizontal = getIntent().getBooleanExtra("extra_is_hori",false);//是否横向翻页
         String title = getIntent().getStringExtra("extra_title");
        boolean isShowNaviTitle = getIntent().getBooleanExtra("extra_isShowNaviTitle",true);
        // Zero-based page index shown first.
        final int defaultPage = getIntent().getIntExtra("extra_default_page", 0);
        hasVipLimit = getIntent().getBooleanExtra("extra_is_has_vip_limited",false);
        showVipDialog = getIntent().getBooleanExtra("extra_is_show_vip_dialog",false);
        limitedPages = getIntent().getIntArrayExtra("extra_pages_limited");

        // When positive this total replaces the loaded page count in the indicator; -1 means use
        // the count the viewer reports.
        totalPages = getIntent().getIntExtra("extra_total_page", -1);
        //弹窗title
        vipDialogTitle = getIntent().getStringExtra("extra_vip_dialog_title");
        //弹窗content
        vipDialogContent = getIntent().getStringExtra("extra_vip_dialog_content");
        //弹窗取消按钮
        vipDialogCancel = getIntent().getStringExtra("extra_vip_dialog_btn_cancel");
        //弹窗确认按钮
        vipDialogConfirm = getIntent().getStringExtra("extra_vip_dialog_btn_confirm");
        //底部title
        vipBottomTitle = getIntent().getStringExtra("extra_vip_pdf_bottom_title");

        // This is a static field of the library, so the ratio applies to every PDFView in the
        // process, not only this one.
        Constants.THUMBNAIL_RATIO = 0.7f;
        titleView = findViewById(R.id.toolbar_title);
        toolbarBack = findViewById(R.id.toolbar_back);

        pageIndicator = findViewById(R.id.tv_page);

        backNormalButton = findViewById(R.id.ib_backnormal);

        toLandscapeButton = findViewById(R.id.ib_toland);
       toolbarBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
        catalogueButton = findViewById(R.id.tv_catalogue);
        jumpToButton = findViewById(R.id.tv_jumpto);
        switchButton = findViewById(R.id.tv_switch);
        fullscreenButton = findViewById(R.id.tv_fullscreen);

        drawer = findViewById(R.id.span_drawer);
        bottomMenu = findViewById(R.id.span_bottom_menu);

        drawerCloseButton = findViewById(R.id.iv_drawer_close);

        pdfView = findViewById(R.id.pdfView);
        toolbar = findViewById(R.id.toolbar);

        recyclerView = findViewById(R.id.recylerview);
        emptyView = findViewById(R.id.empty_view);

        vipLayout = findViewById(R.id.span_vip);

        TextView vipBottomTitleView = findViewById(R.id.tv_vip_botton_title);
        // The layout's own text stays when no bottom title was passed.
        if (!TextUtils.isEmpty(vipBottomTitle)) {
            vipBottomTitleView.setText(vipBottomTitle);
        }

        // Setting a second listener replaces the one set above, so the toolbar back arrow returns
        // the success result like the back key.
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSuccess();
            }
        });

        // Starts the slide animation before making the drawer visible so it moves in from
        // off-screen.
        catalogueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.startAnimation(slideInFromLeft());
                drawer.setVisibility(View.VISIBLE);
            }
        });
        drawerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.startAnimation(slideOutToLeft());
                drawer.setVisibility(View.GONE);
            }
        });
        jumpToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideCancel is set, so the dialog is closed through confirm; confirm always
                // dismisses it, whether or not a page was parsed.
                final InputDialog inputDialog=new InputDialog(PDFReaderActivity.this);
                inputDialog.title="页码";
                inputDialog.hideCancel=true;
                inputDialog. listener=new InputDialog.InputDialogListener() {
                    @Override
                    public void onConfirm(String content) {
                        if(!TextUtils.isEmpty(content)){
                            // The user types a 1-based page number, and jumpTo takes a 0-based
                            // index, so entering 5 opens index 4. Text that is no int leaves the
                            // page as it is.
                            try {
                                pdfView.jumpTo(Integer.parseInt(content)-1);
                            } catch (NumberFormatException e) {
                            }
                        }
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        inputDialog.dismiss();
                    }
                };
                inputDialog.show();
            }
        });

        // Hides the toolbar, menu and indicator, then toggles between landscape fullscreen and
        // portrait windowed; a later tap on the page brings the hidden views back.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  toolbar.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);

                   if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                       WindowUtils.setFullscreen(true,PDFReaderActivity.this);
                      if(pdfView!=null){
                          // Zooms to slightly below the maximum, 0.2 under it, unlike the
                          // landscape button and onResume, which use the full maximum.
                          pdfView.zoomTo(pdfView.getMaxZoom()-0.2f);
                      }
                    }else if(getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                       // Going back to portrait also leaves fullscreen and returns to minimum
                       // zoom.
                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                       WindowUtils.setFullscreen(false,PDFReaderActivity.this);
                       if(pdfView!=null){
                           pdfView.zoomTo(pdfView.getMinZoom());
                        }
                   }
            }
        });

        // With no title extra, the title comes from the file name after the last slash, or a fixed
        // label when the path is empty or has no slash.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(path) || !path.contains("/")) {
                title = "pdf查看";
            } else {
                title = path.substring(path.lastIndexOf('/') + 1);
                // Names over ten characters are shortened to their first two characters, an
                // ellipsis and the last two characters before the dot plus the extension; for
                // "/docs/quarterlyreport.pdf" the name "quarterlyreport.pdf" has its dot at 15, so
                // the cut starts at 13 and the title becomes "qu...rt.pdf".
                if(!TextUtils.isEmpty(title)&&title.contains(".")&&title.length()>10){
                    title=title.substring(0,2)+"..."+title.substring(title.lastIndexOf(".")-2);
                }
            }
        }
        titleView.setText(title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout.
        if(isShowNaviTitle){
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.INVISIBLE);
        }

        // Only acts in landscape, switching to portrait at minimum zoom; the window's fullscreen
        // flag is left as it is.
        backNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if(pdfView!=null){
                        pdfView.zoomTo(pdfView.getMinZoom());
                    }
                }
            }
        });

        // Zooms to the maximum before requesting landscape; in landscape already the tap does
        // nothing.
        toLandscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    if(pdfView!=null){
                        pdfView.zoomTo(pdfView.getMaxZoom());
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        // Flips the swipe direction on the stored configurator and reloads it.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pdfView!=null){
                    // Saves the page before flipping the swipe direction, then loads again at it,
                    // so switching layout keeps the reader on the same page.
                    int page=currentPage;
                    if(pdfView.isSwipeVertical()){
                        configurator.swipeHorizontal(true);
                    }else{
                        configurator.swipeHorizontal(false);
                    }
                    // currentPage is an index into the loaded pages, so with limitedPages the
                    // reload lands on the same position in that subset.
                    configurator.defaultPage(page).load();
                }
            }
        });

        // Builds the viewer from the path, restricted to limitedPages, with the chosen direction,
        // start page and listeners.
        configurator = pdfView.fromFile(new File(path)).pages(limitedPages).enableAnnotationRendering(true).enableAntialiasing(true).swipeHorizontal(isHorizontal).defaultPage(defaultPage).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // page is zero-based; the indicator adds one, so index 2 of 50 shows "3/50".
                currentPage = page;
                if (totalPages > 0) {
                    pageIndicator.setText((page + 1) + "/" + totalPages);
                } else {
                    pageIndicator.setText((page + 1) + "/" + pageCount);
                }
                // The VIP check uses the loaded page count: with limitedPages {0,1,2} the panel
                // appears at index 2, and the indicator can still show a larger totalPages, as in
                // "3/50".
                if (hasVipLimit && page == (pageCount - 1)) {
                    // The visibility test makes the slide-in and the dialog happen once per
                    // arrival at the last page, not on every change reported there.
                    if(vipLayout.getVisibility() != View.VISIBLE){
                        vipLayout.startAnimation(slideInFromBottom());
                        vipLayout.setVisibility(View.VISIBLE);
                        //弹窗
                        if (showVipDialog) {
                            // The empty-string concatenation turns each text into a String for the
                            // builder.
                            new AlertDialog.Builder(PDFReaderActivity.this).setTitle(""+vipDialogTitle) //设置标题
                                    .setMessage(""+vipDialogContent) //设置提示信息
                                    .setNegativeButton(""+vipDialogCancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dia, int which) {
                                            dia.dismiss();
                                        }
                                    })
                                    .setPositiveButton(""+vipDialogConfirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dia, int which) {
                                            // Accepting closes the reader with extra_code "3" so
                                            // the caller can start the purchase; cancelling only
                                            // closes the dialog and leaves the panel up.
                                            dia.dismiss();
                                            Intent intent = new Intent();
                                            intent.putExtra("extra_code", "3");
                                            intent.putExtra("extra_msg", "VIP");
                                            PDFReaderActivity.this.setResult(1000, intent);
                                            PDFReaderActivity.this.finish();
                                        }
                                    })
                                    .create()//创建对话框
                                    .show();//显示对话框
                        }
                    }
                } else {
                    // Any other page hides the panel again if it is showing, so going back from
                    // the last page removes it.
                    if (hasVipLimit&&vipLayout.getVisibility() != View.GONE) {
                        vipLayout.startAnimation(slideOutToBottom());
                        vipLayout.setVisibility(View.GONE);
                    }
                }

            }
        }).onLoad(
                new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                }
        ).onError(
                new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A load or render failure ends the activity with extra_code "2" and the
                        // throwable's message, which may be null.
                        Intent intent = new Intent();
                        intent.putExtra("extra_code", "2");
                        intent.putExtra("extra_msg", t.getMessage());
                        PDFReaderActivity.this.setResult(1000, intent);
                        finish();
                    }
                }
        ).onTap(new OnTapListener() {
            // Each tap toggles the toolbar, bottom menu and indicator together, keyed on the
            // bottom menu's visibility; the fullscreen button hides them the same way.
            @Override
            public boolean onTap(MotionEvent e) {
                if(bottomMenu.getVisibility()==View.VISIBLE){
                    bottomMenu.startAnimation(slideOutToBottom());
                    bottomMenu.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                    toolbar.startAnimation(slideOutToTop());
                    toolbar.setVisibility(View.GONE);
                }else{
                    bottomMenu.startAnimation(slideInFromBottom());
                    bottomMenu.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                    toolbar.startAnimation(slideInFromTop());
                    toolbar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Loading starts here; page changes and errors then arrive through the listeners above.
        configurator.load();
        pdfView.useBestQuality(true);
        // The catalogue is optional; a missing extra becomes an empty list so the adapter and the
        // empty view still work.
        catalogue = getIntent().getParcelableArrayListExtra("extra_catalogue");
        if (catalogue == null) {
            catalogue = new ArrayList<CatalogueEntity>();
        }

        catalogueAdapter = new CatalogueAdapter(PDFReaderActivity.this, catalogue);
        catalogueAdapter.onItemClickListener = new CatalogueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Closes the drawer before jumping; each entry's page is passed to jumpTo as is,
                // as a zero-based index.
                drawerCloseButton.performClick();

                pdfView.jumpTo(catalogue.get(position).page);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(PDFReaderActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(catalogueAdapter);
        // The empty view stands in for the list when the catalogue has no entries.
        recyclerView.setEmptyView(emptyView);

        // The controls start hidden, so the first tap on the page shows them.
        toolbar.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
    }
    /**
     * Success result shared by the toolbar back arrow and the back key; the page is the zero-based
     * index last reported by onPageChanged, or 0 if none was.
     */
    public final void finishWithSuccess() {
        Intent intent = new Intent();
        intent.putExtra("extra_code", "0");
        intent.putExtra("extra_msg", "success");
        intent.putExtra("extra_page", currentPage);
        PDFReaderActivity.this.setResult(1000, intent);
        finish();
    }

    /**
     * Each factory returns a new 500 ms slide whose offsets are fractions of the view's own size:
     * -1.0 to 0 moves it in from one full width to the left.
     */
    public static TranslateAnimation slideInFromLeft() {
        TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setRepeatMode(Animation.REVERSE);

        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Slides from the resting place to one full width left; the caller sets GONE right away, and
     * the animation still plays.
     */
    public static TranslateAnimation slideOutToLeft() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Starts one full height above and ends in place, for the toolbar.
     */
    public static TranslateAnimation slideInFromTop() {
        TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setRepeatMode(Animation.REVERSE);
        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Moves the toolbar up by its own height as it is hidden.
     */
    public static TranslateAnimation slideOutToTop() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Starts one full height below and ends in place, for the bottom menu and the VIP panel.
     */
    public static TranslateAnimation slideInFromBottom() {
        TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setRepeatMode(Animation.REVERSE);
        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Moves the view down by its own height, used when hiding the bottom menu and the VIP panel.
     */
    public static TranslateAnimation slideOutToBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
