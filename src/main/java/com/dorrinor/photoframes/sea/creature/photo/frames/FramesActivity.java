/*
 * Runs a photo editor screen that loads one photo, lets the user lay a decorative frame over it,
 * adjust brightness, sepia, threshold and saturation, pick one of 59 color effects, add text
 * stickers in downloaded fonts, and then save the composed layout as a JPEG before moving on to a
 * share screen. onCreate decodes the photo into sourceBitmap and wires every button, slider and
 * gallery. Brightness, sepia and threshold write their RenderScript output back into sourceBitmap,
 * saturation renders on a background task into three rotating buffers, and gallery effects produce
 * a separate previewBitmap. Each photo change goes to the static BitmapPreviewView.setBitmap, and
 * the preview view is detached and re-added so it draws again. savedFile doubles as a saved marker
 * that most edits reset to null. Navigation after a save waits in the pending-ad fields until an
 * interstitial closes or fails.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import image.filters.BrightnessFilter;
import image.filters.EffectFilter;
import image.filters.SepiaFilter;
import image.filters.ThresholdFilter;
import utils.AdConfig;
import utils.AdHelper;
import utils.ImageProcessor;

/**
 * State passes between handlers through fields, not parameters. Most fields are read and written
 * on the UI thread. The exceptions are bufferIndex, effectInput, effectOutputs and effectBitmaps,
 * which FilterTask also uses from its background thread.
 */
public class FramesActivity extends AppCompatActivity {

    /**
     * Number of output buffers for the saturation render, so a new result goes into a different
     * bitmap from the one the preview last received; bufferIndex cycles 0, 1, 2 modulo this count.
     */
    private final int bufferCount = 3;
    public Typeface typeface;
    /**
     * previewBitmap holds the latest effect-gallery result and starts as the same object as
     * sourceBitmap; decodedBitmap keeps the sampled decode from loadRotatedBitmap before any
     * rotation is applied.
     */
    Bitmap previewBitmap,decodedBitmap;
    /**
     * Non-null only after a successful save. Frame, slider, flip, effect, text and color changes
     * reset it to null, and both the save button and the leave-confirmation "11" result write a
     * file only while it is null, so tapping save again without changes writes nothing new.
     */
    File savedFile;
    Gallery frameGallery, effectGallery;
    ImageView frameImage, textButton, frameButton, effectButton;
    ImageView flipButton, saveButton,
            brightnessButton, sepiaButton, thresholdButton, saturationButton, backColorButton;

    LinearLayout mainBottomBar, moreEffectsBottomBar, brightnessTopBar,
            sepiaTopBar, thresholdTopBar, saturationTopBar;
    FrameLayout cameraPreviewLayout;
    View previewView;
    ViewGroup galleryImageLayout;
    SeekBar depthSeekBar, intensitySeekBar, brightnessSeekBar, thresholdSeekBar, saturationSeekBar;
    Context activityContext;
    /**
     * Also serves as the suffix of the keys looked up in Global.adConfigs for this screen's
     * interstitial ad unit ids.
     */
    String tag = "FramesActivity";
    ImageProcessor imageProcessor = null;
    String stickerText, fontName, picturePath;
    String[] fontNames;
    private boolean adsLoaded = false;
    private RenderScript brightnessRenderScript;
    private RenderScript sepiaRenderScript;
    private RenderScript thresholdRenderScript;
    private RenderScript effectRenderScript;
    private BrightnessFilter brightnessFilter;
    private SepiaFilter sepiaFilter;
    private ThresholdFilter thresholdFilter;
    private EffectFilter effectFilter;
    private Handler fontHandler = null;
    private Allocation brightnessInput;
    private Allocation sepiaInput;
    private Allocation thresholdInput;
    private Allocation effectInput;
    private Allocation brightnessOutput;
    private Allocation sepiaOutput;
    private Allocation thresholdOutput;
    private Allocation[] effectOutputs;
    private Bitmap[] effectBitmaps;
    /**
     * The working photo. Brightness, sepia and threshold copy their output over its pixels, flip
     * replaces it with the bitmap ImageProcessor returns, and the effect gallery reads it without
     * changing it.
     */
    Bitmap sourceBitmap;
    /**
     * Slot of effectOutputs and effectBitmaps that the next FilterTask renders into; advanced
     * modulo bufferCount after each completed render.
     */
    private int bufferIndex = 0;
    private StickerView stickerView;
    private TextSticker textSticker;
    int launchIndex, screenWidth, screenHeight;
    int selectedFrameIndex;
    /**
     * True at start and after any panel is opened; hidePanels sets it false. onBackPressed and the
     * save paths use it to decide whether panels need closing first.
     */
    boolean editsPendingFlag = true;
    /**
     * Width, height and rotation matrix of the small effect thumbnail built by
     * decodeSampledBitmap, not of the full photo; being static they outlive this activity
     * instance.
     */
    public static int imageWidth;
    public static int imageHeight;
    public static Matrix imageMatrix;
    /**
     * Static, so the back-color button and the color picker callback refer to the same TextSticker
     * chosen for recoloring.
     */
    private static TextSticker currentTextSticker;
    AdHelper adHelper = null;
    /**
     * Sixteen frame overlays. FrameAdapter lists them in this order and selectedFrameIndex indexes
     * straight into this array, so both run 0 to 15.
     */
    public Integer[] frameResIds = {
            R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
            R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9, R.drawable.n10,
            R.drawable.n11, R.drawable.n12, R.drawable.n13, R.drawable.n14, R.drawable.n15};

    /**
     * The latest saturation render, kept so the next slider change can cancel it before starting
     * another.
     */
    FilterTask filterTask = null;
    /*Ad Start*/
    private StartAppAd startAppInterstitial = null;
    private Banner startAppBanner = null;
    private AdView adMobBannerView = null;
    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.AdView facebookBannerView = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    /**
     * Navigation waiting on an ad: the intent, its request code (0 means a plain startActivity)
     * and whether to finish this activity afterwards. proceedAfterAd performs and clears them.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean finishAfterAd = false;
    String facebookAdId;
    String admobAdId;
    /**
     * Starts true. loadInterstitialAd sets it false when the selected network has no configured ad
     * unit id, and launchWithAd then navigates at once instead of waiting for an ad.
     */
    Boolean adsReady = true;

    /**
     * Order matters here: sourceBitmap must be decoded before the three filter setups and the
     * effect buffers, because each setup builds its RenderScript allocations from sourceBitmap and
     * the buffers copy its size and config.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any exception during setup, such as a photo that cannot be decoded, closes the editor
        // with a message rather than leaving it half wired.
        try {
            adHelper = new AdHelper(this);
            setContentView(R.layout.activity_frames_new);
            activityContext = this;
            imageProcessor = new ImageProcessor();
            // Loads an interstitial only when ads may be shown and ad settings are present;
            // otherwise the ad objects stay null and launchWithAd navigates directly.
            if (adHelper.canShowAds() && Global.adSettings != null) {
                loadInterstitialAd();
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenHeight = displaymetrics.heightPixels;
            screenWidth = displaymetrics.widthPixels;

            /*Sticker* Start*/
            stickerView = (StickerView) findViewById(R.id.sticker_view);

            // Each icon gets a drawable, a position value as its second argument and the event
            // StickerView runs when it is tapped: delete, zoom and horizontal flip.
            BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.sticker_ic_close_white_18dp), 0);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.sticker_ic_scale_white_18dp), 3);
            zoomIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.sticker_ic_flip_white_18dp), 1);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
            // hidePanels locks the sticker view before a capture, and any later touch unlocks it
            // so stickers can be edited again. Returning false leaves the event to StickerView's
            // own touch handling.
            stickerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stickerView.setLocked(false);
                    return false;
                }
            });

            /*Sticker* End*/

            fontNames = getResources().getStringArray(R.array.family_names);

            galleryImageLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
            cameraPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview1);

            frameImage = (ImageView) findViewById(R.id.imgFrames);
            backColorButton = (ImageView) findViewById(R.id.btn_BackColor);
            frameButton = (ImageView) findViewById(R.id.frame);
            effectButton = (ImageView) findViewById(R.id.effect);
            flipButton = (ImageView) findViewById(R.id.flipImg);
            textButton = (ImageView) findViewById(R.id.text);
            saveButton = (ImageView) findViewById(R.id.save);
            brightnessButton = (ImageView) findViewById(R.id.brightness);
            sepiaButton = (ImageView) findViewById(R.id.sepia);
            thresholdButton = (ImageView) findViewById(R.id.threshold);
            saturationButton = (ImageView) findViewById(R.id.saturation);
            brightnessSeekBar = (SeekBar) findViewById(R.id.sb_bright);
            depthSeekBar = (SeekBar) findViewById(R.id.sb_depth);
            intensitySeekBar = (SeekBar) findViewById(R.id.sb_intensity);
            thresholdSeekBar = (SeekBar) findViewById(R.id.sb_threshold);
            saturationSeekBar = (SeekBar) findViewById(R.id.sb_saturation);
            brightnessTopBar = (LinearLayout) findViewById(R.id.topBar_Brightness);
            sepiaTopBar = (LinearLayout) findViewById(R.id.topBar_Sepia);
            thresholdTopBar = (LinearLayout) findViewById(R.id.topBar_Threshold);
            saturationTopBar = (LinearLayout) findViewById(R.id.topBar_Saturation);
            mainBottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
            moreEffectsBottomBar = (LinearLayout) findViewById(R.id.bottombar_MoreEffects);
            // Recolors the selected text sticker. Open panels are closed first; when the current
            // sticker is not a TextSticker, including when none is selected, only a toast appears.
            backColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameGallery != null) frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null) effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);

                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                        showColorPicker();
                    } else {
                        Toast.makeText(FramesActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The brightness, sepia, threshold and saturation buttons share one pattern: close
            // every other panel, toggle their own top bar, and set editsPendingFlag so the back
            // key closes panels before asking to leave.
            brightnessButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    // Toggle, so a second tap on the same button hides the bar again.
                    if (brightnessTopBar.getVisibility() == View.VISIBLE) {
                        brightnessTopBar.setVisibility(View.GONE);
                    } else
                        brightnessTopBar.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;

                }
            });
            sepiaButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar.getVisibility() == View.VISIBLE) {
                        sepiaTopBar.setVisibility(View.GONE);
                    } else
                        sepiaTopBar.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;
                }
            });
            thresholdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar.getVisibility() == View.VISIBLE) {
                        thresholdTopBar.setVisibility(View.GONE);
                    } else
                        thresholdTopBar.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;
                }
            });
            saturationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar.getVisibility() == View.VISIBLE) {
                        saturationTopBar.setVisibility(View.GONE);
                    } else
                        saturationTopBar.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;
                }
            });

            Intent launchIntent = getIntent();
            // A missing "index" extra defaults to 1, which takes the plain-path branch. If the
            // intent has no extras, getExtras returns null, and the outer catch closes the screen
            // with the open-failed message.
            launchIndex = launchIntent.getExtras().getInt("index", 1);


            // Index 2 is the only case that goes through the content resolver; for 0 and any other
            // value, "pic" is already a file path.
            if (launchIndex == 2) {
                // "pic" holds a content Uri; resolve it to a file path
                String imagePath = launchIntent.getExtras().getString("pic");
                Uri uri = Uri.parse(imagePath);
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.ImageColumns.DATA};
                Cursor cur = getContentResolver().query(uri, projection, null, null, null);
                // An empty result leaves moveToFirst false, and getString then throws; the outer
                // catch ends the activity with msg_open_failed.
                cur.moveToFirst();
                picturePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                cur.close();
                sourceBitmap = loadRotatedBitmap(picturePath);
            } else if (launchIndex == 0) {
                picturePath = launchIntent.getExtras().getString("pic");
            } else {
                picturePath = launchIntent.getExtras().getString("pic");
            }

            // Whichever branch ran, the photo is decoded here from picturePath. previewBitmap
            // starts as this same object, not a copy.
            sourceBitmap = loadRotatedBitmap(picturePath);
            previewBitmap = sourceBitmap;
            // This view sits in cameraPreviewLayout. Later handlers change what it draws through
            // the static BitmapPreviewView.setBitmap and re-add it.
            previewView = new BitmapPreviewView(this, sourceBitmap);

            cameraPreviewLayout.addView(previewView);
        /* Frame Start */
            frameGallery = (Gallery) findViewById(R.id.myGallery);
            frameGallery.setAdapter(new FrameAdapter(this));
            // Shows the tapped frame at full size as frameImage's background. selectedFrameIndex
            // is kept so an effect picked later recolors the same frame.
            frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Every edit clears savedFile, so the save button writes the changed result.
                    selectedFrameIndex = position;
                    frameImage.setBackgroundResource(frameResIds[selectedFrameIndex]);
                    savedFile = null;
                }
            });
        /* Frame End */
        /* Brightness Start */
            setupBrightnessFilter();
            // The slider positions are set before any listener is attached below, so they only
            // place the thumbs and do not run a filter on the photo.
            this.brightnessSeekBar.setProgress(0);
        /* Brightness End */
        /* Sepia Start */
            setupSepiaFilter();
            this.depthSeekBar.setProgress(20);
            this.intensitySeekBar.setProgress(50);
        /* Sepia End */
        /* Threshold Start */
            setupThresholdFilter();
            this.thresholdSeekBar.setProgress(20);
        /* Threshold End */
            /*Effect Start*/
            effectBitmaps = new Bitmap[bufferCount];
            for (int i = 0; i < bufferCount; ++i) {
                effectBitmaps[i] = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            }
            // bufferIndex moves from 0 to 1 here, so the first saturation render lands in buffer
            // 1.
            bufferIndex = (bufferIndex + 1) % bufferCount;
            setupEffectFilter();
            saturationSeekBar.setProgress(50);
            /*Effect End*/

            /* Brightness SeekBar Start */
            this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dividing by 255 maps the slider to a float; for example, progress 128 gives
                    // about 0.502. The result is copied into sourceBitmap, which is then handed to
                    // the preview.
                    brightnessFilter.setBrightness((float) (progress / 255.0));
                    applyBrightness();
                    savedFile = null;
                    BitmapPreviewView.setBitmap(sourceBitmap);
                    // Removing and re-adding previewView makes the layout draw it again with the
                    // bitmap just set.
                    cameraPreviewLayout.removeView(previewView);
                    cameraPreviewLayout.addView(previewView);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        /* Brightness SeekBar End */
        /* Sepia SeekBar Start */
            this.depthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each sepia slider sends both values and reads the other slider's current
                    // position, so the filter runs with the pair as shown. Depth 20 and intensity
                    // 50 give about 0.078 and 0.196.
                    sepiaFilter.setDepth((float) (progress / 255.0));
                    sepiaFilter.setIntensity((float) (intensitySeekBar.getProgress() / 255.0));
                    applySepia();
                    savedFile = null;
                    BitmapPreviewView.setBitmap(sourceBitmap);
                    cameraPreviewLayout.removeView(previewView);
                    cameraPreviewLayout.addView(previewView);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            this.intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Mirror of the depth handler: this slider supplies the intensity and reads
                    // the depth from depthSeekBar.
                    sepiaFilter.setDepth((float) (depthSeekBar.getProgress() / 255.0));
                    sepiaFilter.setIntensity((float) (progress / 255.0));
                    applySepia();
                    savedFile = null;
                    BitmapPreviewView.setBitmap(sourceBitmap);
                    cameraPreviewLayout.removeView(previewView);
                    cameraPreviewLayout.addView(previewView);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        /* Sepia SeekBar End */
        /* Threshold SeekBar Start */
            this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Scaled by 255 like the others, so the starting position 20 would give about
                    // 0.078. The starting position only takes effect once the user moves the
                    // slider.
                    thresholdFilter.setThreshold((float) (progress / 255.0));
                    applyThreshold();
                    savedFile = null;
                    BitmapPreviewView.setBitmap(sourceBitmap);
                    cameraPreviewLayout.removeView(previewView);
                    cameraPreviewLayout.addView(previewView);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        /* Threshold SeekBar End */
            /* Effect SeekBar Start */
            this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The strength is progress divided by 100 and doubled: progress 0 gives 0.0,
                    // 50 gives 1.0 and 100 gives 2.0. The render runs off the UI thread, and
                    // FilterTask updates the preview itself when it finishes.
                    startEffectTask((float) (2.0D * (progress / 100.0D)));
                    savedFile = null;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        /* Effect SeekBar End */
            frameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    // Same toggle pattern as the filter buttons, applied to the frame gallery.
                    if (frameGallery.getVisibility() == View.VISIBLE) {
                        frameGallery.setVisibility(View.GONE);
                    } else
                        frameGallery.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;
                }
            });
            flipButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (frameGallery != null) frameGallery.setVisibility(View.GONE);
                        if (effectGallery != null) effectGallery.setVisibility(View.GONE);
                        if (brightnessTopBar != null) brightnessTopBar.setVisibility(View.GONE);
                        if (sepiaTopBar != null)
                            sepiaTopBar.setVisibility(View.GONE);
                        if (thresholdTopBar != null) thresholdTopBar.setVisibility(View.GONE);
                        if (saturationTopBar != null) saturationTopBar.setVisibility(View.GONE);
                        // If flip throws, the catch prints the error and sourceBitmap and the
                        // preview stay as they were, because the assignment never happens.
                        sourceBitmap = imageProcessor.flip(sourceBitmap);
                        BitmapPreviewView.setBitmap(sourceBitmap);
                        cameraPreviewLayout.removeView(previewView);
                        cameraPreviewLayout.addView(previewView);
                        savedFile = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /*Effect Gallery Start*/

            Bitmap thumbnailBitmap = decodeSampledBitmap(picturePath);
            effectGallery = (Gallery) findViewById(R.id.myGallery1);
            effectGallery.setAdapter(new EffectPreviewAdapter(this, thumbnailBitmap));
            effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                    // The effect goes into previewBitmap; index 0 returns sourceBitmap itself.
                    // sourceBitmap keeps its own pixels, so the slider handlers, which show
                    // sourceBitmap, draw the photo without this effect.
                    previewBitmap = applyEffect(sourceBitmap, position);
                    BitmapPreviewView.setBitmap(previewBitmap);
                    cameraPreviewLayout.removeView(previewView);
                    cameraPreviewLayout.addView(previewView);
                    savedFile = null;
                    // On each tap the frame is decoded again from its resource and given the same
                    // effect, so the photo and the frame share the tint.
                    Bitmap frameBitmap = BitmapFactory.decodeResource(
                            getResources(), frameResIds[selectedFrameIndex]);
                    frameImage.setBackground(new BitmapDrawable(getResources(), applyEffect(frameBitmap, position)));
                }
            });

            effectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    // Same toggle pattern, applied to the effect gallery.
                    if (effectGallery.getVisibility() == View.VISIBLE) {
                        effectGallery.setVisibility(View.GONE);
                    } else
                        effectGallery.setVisibility(View.VISIBLE);
                    editsPendingFlag = true;
                }
            });
            /*Effect Gallery End*/
            /*Text Start*/

            textButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (frameGallery != null)
                        frameGallery.setVisibility(View.GONE);
                    if (effectGallery != null)
                        effectGallery.setVisibility(View.GONE);
                    if (brightnessTopBar != null)
                        brightnessTopBar.setVisibility(View.GONE);
                    if (sepiaTopBar != null)
                        sepiaTopBar.setVisibility(View.GONE);
                    if (thresholdTopBar != null)
                        thresholdTopBar.setVisibility(View.GONE);
                    if (saturationTopBar != null)
                        saturationTopBar.setVisibility(View.GONE);
                    // Request code 1 routes TextActivity's result to the text branch of
                    // onActivityResult, which fetches the font and then adds the sticker.
                    Intent intent = new Intent(getApplicationContext(),
                            TextActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            /*Text End*/
            /*Save Start*/
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Panels are hidden and stickers locked before capture only when
                    // editsPendingFlag says panels may be open. The bitmap
                    // ImageProcessor.captureView returns for galleryImageLayout is what gets
                    // saved.
                    if (savedFile == null) {
                        if (editsPendingFlag) hidePanels();
                        saveImage(ImageProcessor.captureView(galleryImageLayout));
                    }
                }
            });
            /*Save End*/
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.msg_open_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /* Brightness Method Start */
    protected void applyBrightness() {
        // Runs the brightness script from the input allocation built at setup into
        // brightnessOutput, then copies that output over sourceBitmap. The output was typed from
        // sourceBitmap at setup, so the copy needs sourceBitmap to have the same dimensions.
        this.brightnessFilter.run();
        this.brightnessOutput.copyTo(this.sourceBitmap);
    }
    /* Brightness Method End */
    /* Sepia Method Start */

    protected void applySepia() {
        // Same shape as applyBrightness. Copying into sourceBitmap replaces whatever another
        // filter last wrote there.
        this.sepiaFilter.run();
        this.sepiaOutput.copyTo(this.sourceBitmap);
    }
    /* Sepia Method End */

    /* Threshold Method Start */

    protected void applyThreshold() {
        this.thresholdFilter.run();
        this.thresholdOutput.copyTo(this.sourceBitmap);
    }
    /* Threshold Method End */

    /* Brightness SetUp Filter Start */
    private void setupBrightnessFilter() {
        // Each filter gets its own RenderScript context and an allocation pair built from
        // sourceBitmap at this moment: the input is filled with its pixels, the output has the
        // same type, and the script comes from R.raw.brightness.
        brightnessRenderScript = RenderScript.create(this);
        brightnessInput = Allocation.createFromBitmap(brightnessRenderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        brightnessOutput = Allocation.createTyped(brightnessRenderScript, brightnessInput.getType());
        this.brightnessFilter = new BrightnessFilter(this.brightnessRenderScript, getResources(), R.raw.brightness);
        // Input, output and script are all set here, before any slider listener exists, so
        // applyBrightness never runs on an unbound filter.
        this.brightnessFilter.setInput(this.brightnessInput);
        this.brightnessFilter.setOutput(this.brightnessOutput);
        this.brightnessFilter.setScript(this.brightnessFilter);
    }
    /* Brightness SetUp Filter End */
    /* Sepia SetUp Filter Start */

    private void setupSepiaFilter() {
        // Same setup as the brightness filter, using R.raw.sepia.
        sepiaRenderScript = RenderScript.create(this);
        sepiaInput = Allocation.createFromBitmap(sepiaRenderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        sepiaOutput = Allocation.createTyped(sepiaRenderScript, sepiaInput.getType());
        this.sepiaFilter = new SepiaFilter(this.sepiaRenderScript, getResources(), R.raw.sepia);
        this.sepiaFilter.setInput(this.sepiaInput);
        this.sepiaFilter.setOutput(this.sepiaOutput);
        this.sepiaFilter.setScript(this.sepiaFilter);
    }
    /* Sepia SetUp Filter End */

    /* Threshold SetUp Filter Start */
    private void setupThresholdFilter() {
        // Same setup as the brightness filter, using R.raw.thresholding.
        thresholdRenderScript = RenderScript.create(this);
        thresholdInput = Allocation.createFromBitmap(thresholdRenderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        thresholdOutput = Allocation.createTyped(thresholdRenderScript, thresholdInput.getType());
        this.thresholdFilter = new ThresholdFilter(this.thresholdRenderScript, getResources(), R.raw.thresholding);
        this.thresholdFilter.setInput(this.thresholdInput);
        this.thresholdFilter.setOutput(this.thresholdOutput);
        this.thresholdFilter.setScript(this.thresholdFilter);
    }
    /* Threshold SetUp Filter End */

    private void loadGoogleFont() {
        // Requests fontName from the Google Play Services downloadable-font provider, with the
        // certificate array used for the provider check. The work is handed to the handler from
        // getFontHandler.
        FontsContractCompat.requestFont(this, new FontRequest(
                        "com.google.android.gms.fonts",
                        "com.google.android.gms", new FontQuery(fontName).build(),
                        R.array.com_google_android_gms_fonts_certs),
                new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface retrievedTypeface) {
                        typeface = retrievedTypeface;
                        // A new sticker for each retrieved font, carrying the text, typeface and
                        // color chosen in TextActivity.
                        textSticker = new TextSticker(FramesActivity.this);
                        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                        textSticker.setText(stickerText);
                        textSticker.setTypeface(typeface);
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        // A fill shader stored in StickerStyle takes precedence over the plain
                        // color. The color picker clears the shader so that its color shows.
                        if (StickerStyle.textFill != null) {
                            textSticker.setTextShader(StickerStyle.textFill);
                        } else {
                            textSticker.setTextColor(StickerStyle.textColor);
                        }
                        textSticker.resizeText();

                        stickerView.addSticker(textSticker);
                        savedFile = null;
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        // reason is the provider's failure code, formatted into the request_failed
                        // message. No sticker is added in this case.
                        Toast.makeText(FramesActivity.this,
                                FramesActivity.this.getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
                    }
                }, this.getFontHandler());
    }

    /**
     * Starts one "fonts" HandlerThread on first use and reuses it afterwards; onDestroy quits its
     * looper.
     */
    private Handler getFontHandler() {
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        return fontHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the text editor and request 5 the leave-confirmation screen. Any result
        // other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    stickerText = data.getStringExtra("text");
                    StickerStyle.textTypefaceIndex = data.getExtras().getInt("textTypeface");
                    // The typeface index must fall inside fontNames. An out-of-range index throws
                    // here, the catch prints it, and no font is requested.
                    fontName = fontNames[StickerStyle.textTypefaceIndex];
                    StickerStyle.textColor = data.getExtras().getInt("textColor");
                    loadGoogleFont();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // "11" saves (only if nothing is saved yet) and stays on this screen; "12" finishes
            // without saving; any other code does nothing.
            if (requestCode == 5) {
                String code = data.getStringExtra("code");
                if (code.equals("11")) {
                    try {
                        if (savedFile == null) {
                            if (editsPendingFlag) hidePanels();
                            saveImage(ImageProcessor.captureView(galleryImageLayout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("12")) {
                    System.gc();
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes every panel and locks the sticker view so the next capture shows the closed editor,
     * then clears editsPendingFlag so the next back press asks to leave.
     */
    private void hidePanels() {
        try {
            if (frameGallery != null)
                frameGallery.setVisibility(View.GONE);
            if (effectGallery != null)
                effectGallery.setVisibility(View.GONE);
            if (brightnessTopBar != null)
                brightnessTopBar.setVisibility(View.GONE);
            if (sepiaTopBar != null)
                sepiaTopBar.setVisibility(View.GONE);
            if (thresholdTopBar != null)
                thresholdTopBar.setVisibility(View.GONE);
            if (saturationTopBar != null)
                saturationTopBar.setVisibility(View.GONE);
            if (stickerView != null)
                stickerView.setLocked(true);
            editsPendingFlag = false;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Decodes the photo with a sample size picked from the file's byte size, then rotates it
     * according to its EXIF orientation. Every path returns a new bitmap from createBitmap, even
     * when no rotation is needed.
     */
    public Bitmap loadRotatedBitmap(String path) {
        Bitmap rotatedBitmap = null;
        File file = new File(path);
        long length = getFileSize(file);
        // Size in units of 10,000 bytes. A 3,000,000-byte file gives 300, which falls in the band
        // above 250 and below 1500 and decodes with inSampleSize 4. A missing file measures 0 and
        // takes 1.
        long fileSize = length / 10000;
        int inSampleSize = 1;
        // Bands: up to 50 gives 1, up to 250 gives 2, below 1500 gives 4, below 3000 gives 8, up
        // to 4500 gives 12, and anything larger gives 16. A value of exactly 4500 matches the 12
        // branch first.
        if (fileSize <= 50) {
            inSampleSize = 1;
        } else if (fileSize > 50 && fileSize <= 250) {
            inSampleSize = 2;
        } else if (fileSize > 250 && fileSize < 1500) {

            inSampleSize = 4;

        } else if (fileSize >= 1500 && fileSize < 3000) {

            inSampleSize = 8;
        } else if (fileSize >= 3000 && fileSize <= 4500) {

            inSampleSize = 12;
        } else if (fileSize >= 4500) {

            inSampleSize = 16;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = inSampleSize;
        Bitmap bitmapOrg = BitmapFactory.decodeFile(path, option);
        decodedBitmap = bitmapOrg;
        ExifInterface exif = null;
        try {

            exif = new ExifInterface(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // ORIENTATION_NORMAL is the default when the tag is absent. Only the three rotation values
        // turn the image; mirrored orientations take the final branch unchanged.
        int orientation = exif.getAttributeInt(

                ExifInterface.TAG_ORIENTATION,

                ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
            rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            // With a 90 or 270 degree turn, the result's width and height are the decoded bitmap's
            // height and width.
            matrix.postRotate(90);
            rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
            rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        } else {
            matrix.postRotate(0);
            rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        }
        return rotatedBitmap;
    }

    /**
     * Returns f.length() for a plain file and 0 for null or a missing path. A directory is walked
     * breadth first from a queue, adding the length of each child, including subdirectory entries,
     * and queuing the subdirectories.
     */
    public long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {

            if (!f.isDirectory()) {
                return f.length();
            }

            List<File> dirs = new LinkedList<>();
            dirs.add(f);
            while (!dirs.isEmpty()) {

                File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }

                File[] listFiles = dir.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }
                for (final File child : listFiles) {
                    size += child.length();
                    if (child.isDirectory())
                        dirs.add(child);
                }

            }
        }

        return size;
    }

    /**
     * Two decode passes: the first reads only the bounds to choose a sample size for a 30 by 30
     * target, and the second decodes the pixels. The result is then rotated by EXIF, and its size
     * and matrix are stored in the static fields.
     */
    public Bitmap decodeSampledBitmap(String path) {

        // Decode width height of image
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = calculateInSampleSize(bounds, 30, 30);

        // Creating an actual image from specified
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        Bitmap orgBitmap = BitmapFactory.decodeFile(path, options);
        Matrix matrix;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as 0, which matches none of the rotations, so the matrix stays
            // the identity.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            orgBitmap = Bitmap
                    .createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(),
                            orgBitmap.getHeight(), matrix, true);
            imageWidth = orgBitmap.getWidth();
            imageHeight = orgBitmap.getHeight();
            imageMatrix = matrix;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orgBitmap;
    }


    /**
     * Returns a power of two that keeps both halved sides above the request. For 4000 by 3000 with
     * 30 by 30, the loop doubles to 64 and the decode is about 62 by 46. An image already within
     * 30 by 30 gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Compresses to JPEG at quality 100 in memory, then writes it to a folder named after app_name
     * in external storage. The file name is the time formatted as yyyyMMdd_HHmmss plus
     * "_Image.jpg".
     */
    private void saveImage(Bitmap bitmap) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = dateFormat.format(new Date()) + "_Image";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File folder = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name));
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
            // savedFile is set before the write. Either catch resets it to null, so a failed save
            // leaves the save button able to try again.
            savedFile = new File(folder, fileName + ".jpg");

            savedFile.createNewFile();
            FileOutputStream out = new FileOutputStream(savedFile);
            out.write(bytes.toByteArray());
            out.close();
            // Asks the media scanner to index the new file; the completion callback does nothing.
            scanFile(savedFile);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();
            Intent shareIntent = new Intent(this, ShareActivity.class);
            // ShareActivity receives only the file name, not the folder.
            shareIntent.putExtra("ImagePath", fileName + ".jpg");
            // Request code 0 and finish false mean that after any ad, proceedAfterAd uses a plain
            // startActivity and this editor stays open underneath.
            if (adHelper.canShowAds()) {
                launchWithAd(shareIntent, 0, false);
            } else {
                startActivity(shareIntent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            savedFile = null;
        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    private void scanFile(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Index 0 returns the input object itself and 2 returns a grayscale copy. Every other index
     * from 1 to 58 tints with a fixed color through applyColorOverlay, and any index outside 0 to
     * 58 falls through and returns the input. This range has to match the 0 to 58 loop in
     * buildPreviews, because gallery positions are passed straight in here.
     */
    public Bitmap applyEffect(Bitmap bmp, int effectId) {
        Bitmap decodeBmp = bmp;
        switch (effectId) {

            case 0:
                break;
            case 1:
                int rgba18 = Color.rgb(213, 216, 220);
                decodeBmp = applyColorOverlay(bmp, rgba18);
                break;
            case 2:
                decodeBmp = toGrayscale(bmp);
                break;

            case 3:
                int rgba20 = Color.LTGRAY;
                decodeBmp = applyColorOverlay(bmp, rgba20);
                break;

            case 4:
                int rgba22 = Color.rgb(242, 215, 213);
                decodeBmp = applyColorOverlay(bmp, rgba22);
                break;

            case 5:
                int rgba24 = Color.rgb(230, 176, 170);
                decodeBmp = applyColorOverlay(bmp, rgba24);
                break;

            case 6:
                int rgba26 = Color.rgb(217, 136, 128);
                decodeBmp = applyColorOverlay(bmp, rgba26);
                break;

            case 7:
                int rgba28 = Color.rgb(250, 219, 216);
                decodeBmp = applyColorOverlay(bmp, rgba28);
                break;

            case 8:
                int rgba30 = Color.rgb(245, 183, 177);
                decodeBmp = applyColorOverlay(bmp, rgba30);
                break;

            case 9:
                int rgba32 = Color.rgb(241, 148, 138);
                decodeBmp = applyColorOverlay(bmp, rgba32);
                break;
            case 10:
                int rgba34 = Color.rgb(235, 222, 240);
                decodeBmp = applyColorOverlay(bmp, rgba34);
                break;
            case 11:
                int rgba36 = Color.rgb(215, 189, 226);
                decodeBmp = applyColorOverlay(bmp, rgba36);
                break;

            case 12:
                int rgba38 = Color.rgb(232, 218, 239);
                decodeBmp = applyColorOverlay(bmp, rgba38);
                break;

            case 13:
                int rgba40 = Color.rgb(210, 180, 222);
                decodeBmp = applyColorOverlay(bmp, rgba40);
                break;

            case 14:
                int rgba42 = Color.rgb(187, 143, 206);
                decodeBmp = applyColorOverlay(bmp, rgba42);
                break;

            case 15:
                int rgba44 = Color.rgb(212, 230, 241);
                decodeBmp = applyColorOverlay(bmp, rgba44);
                break;

            case 16:
                int rgba46 = Color.rgb(169, 204, 227);
                decodeBmp = applyColorOverlay(bmp, rgba46);
                break;

            case 17:
                int rgba48 = Color.rgb(127, 179, 213);
                decodeBmp = applyColorOverlay(bmp, rgba48);
                break;
            case 18:
                int rgba50 = Color.rgb(214, 234, 248);
                decodeBmp = applyColorOverlay(bmp, rgba50);
                break;
            case 19:
                int rgba52 = Color.rgb(174, 214, 241);
                decodeBmp = applyColorOverlay(bmp, rgba52);
                break;

            case 20:
                int rgba54 = Color.rgb(133, 193, 233);
                decodeBmp = applyColorOverlay(bmp, rgba54);
                break;

            case 21:
                int rgba56 = Color.rgb(209, 242, 235);
                decodeBmp = applyColorOverlay(bmp, rgba56);
                break;

            case 22:
                int rgba58 = Color.rgb(163, 228, 215);
                decodeBmp = applyColorOverlay(bmp, rgba58);
                break;
            case 23:
                int rgba60 = Color.rgb(118, 215, 196);
                decodeBmp = applyColorOverlay(bmp, rgba60);
                break;
            case 24:
                int rgba62 = Color.rgb(208, 236, 231);
                decodeBmp = applyColorOverlay(bmp, rgba62);
                break;
            case 25:
                int rgba64 = Color.rgb(162, 217, 206);
                decodeBmp = applyColorOverlay(bmp, rgba64);
                break;
            case 26:
                int rgba66 = Color.rgb(115, 198, 182);
                decodeBmp = applyColorOverlay(bmp, rgba66);
                break;

            case 27:
                int rgba68 = Color.rgb(212, 239, 223);
                decodeBmp = applyColorOverlay(bmp, rgba68);
                break;
            case 28:
                int rgba70 = Color.rgb(169, 223, 191);
                decodeBmp = applyColorOverlay(bmp, rgba70);
                break;
            case 29:
                int rgba72 = Color.rgb(125, 206, 160);
                decodeBmp = applyColorOverlay(bmp, rgba72);
                break;
            case 30:
                int rgba74 = Color.rgb(213, 245, 227);
                decodeBmp = applyColorOverlay(bmp, rgba74);
                break;
            case 31:
                int rgba76 = Color.rgb(171, 235, 198);
                decodeBmp = applyColorOverlay(bmp, rgba76);
                break;
            case 32:
                int rgba78 = Color.rgb(130, 224, 170);
                decodeBmp = applyColorOverlay(bmp, rgba78);
                break;
            case 33:
                int rgba80 = Color.rgb(252, 243, 207);
                decodeBmp = applyColorOverlay(bmp, rgba80);
                break;
            case 34:
                int rgba82 = Color.rgb(249, 231, 159);
                decodeBmp = applyColorOverlay(bmp, rgba82);
                break;
            case 35:
                int rgba84 = Color.rgb(247, 220, 111);
                decodeBmp = applyColorOverlay(bmp, rgba84);
                break;
            case 36:
                int rgba86 = Color.rgb(253, 235, 208);
                decodeBmp = applyColorOverlay(bmp, rgba86);
                break;
            case 37:
                int rgba88 = Color.rgb(250, 215, 160);
                decodeBmp = applyColorOverlay(bmp, rgba88);
                break;
            case 38:
                int rgba90 = Color.rgb(248, 196, 113);
                decodeBmp = applyColorOverlay(bmp, rgba90);
                break;
            case 39:
                int rgba92 = Color.rgb(250, 229, 211);
                decodeBmp = applyColorOverlay(bmp, rgba92);
                break;
            case 40:
                int rgba94 = Color.rgb(245, 203, 167);
                decodeBmp = applyColorOverlay(bmp, rgba94);
                break;
            case 41:
                int rgba96 = Color.rgb(240, 178, 122);
                decodeBmp = applyColorOverlay(bmp, rgba96);
                break;
            case 42:
                int rgba98 = Color.rgb(246, 221, 204);
                decodeBmp = applyColorOverlay(bmp, rgba98);
                break;
            case 43:
                int rgba100 = Color.rgb(237, 187, 153);
                decodeBmp = applyColorOverlay(bmp, rgba100);
                break;
            case 44:
                int rgba102 = Color.rgb(229, 152, 102);
                decodeBmp = applyColorOverlay(bmp, rgba102);
                break;
            case 45:
                int rgba104 = Color.rgb(242, 243, 244);
                decodeBmp = applyColorOverlay(bmp, rgba104);
                break;
            case 46:
                int rgba106 = Color.rgb(229, 231, 233);
                decodeBmp = applyColorOverlay(bmp, rgba106);
                break;
            case 47:
                int rgba108 = Color.rgb(215, 219, 221);
                decodeBmp = applyColorOverlay(bmp, rgba108);
                break;
            case 48:
                int rgba110 = Color.rgb(234, 237, 237);
                decodeBmp = applyColorOverlay(bmp, rgba110);
                break;
            case 49:
                int rgba112 = Color.rgb(213, 219, 219);
                decodeBmp = applyColorOverlay(bmp, rgba112);
                break;
            case 50:
                int rgba114 = Color.rgb(191, 201, 202);
                decodeBmp = applyColorOverlay(bmp, rgba114);
                break;
            case 51:
                int rgba116 = Color.rgb(229, 232, 232);
                decodeBmp = applyColorOverlay(bmp, rgba116);
                break;
            case 52:
                int rgba118 = Color.rgb(204, 209, 209);
                decodeBmp = applyColorOverlay(bmp, rgba118);
                break;
            case 53:
                int rgba120 = Color.rgb(178, 186, 187);
                decodeBmp = applyColorOverlay(bmp, rgba120);
                break;
            case 54:
                int rgba122 = Color.rgb(214, 219, 223);
                decodeBmp = applyColorOverlay(bmp, rgba122);
                break;
            case 55:
                int rgba124 = Color.rgb(174, 182, 191);
                decodeBmp = applyColorOverlay(bmp, rgba124);
                break;
            case 56:
                int rgba126 = Color.rgb(133, 146, 158);
                decodeBmp = applyColorOverlay(bmp, rgba126);
                break;
            case 57:
                int rgba128 = Color.rgb(171, 178, 185);
                decodeBmp = applyColorOverlay(bmp, rgba128);
                break;
            case 58:
                int rgba130 = Color.rgb(128, 139, 150);
                decodeBmp = applyColorOverlay(bmp, rgba130);
                break;


        }
        return decodeBmp;
    }

    public Bitmap applyColorOverlay(Bitmap source, int rgbValue) {
        // The requested width and height are each one less than the source, so the result is one
        // pixel narrower and shorter, and the source must be at least 2 by 2.
        Bitmap resultBitmap = Bitmap.createBitmap(source, 0, 0,
                source.getWidth() - 1, source.getHeight() - 1);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each channel by the matching channel of rgbValue divided
        // by 255 and adds the add color, here 1 on blue. A white pixel under rgb(213,216,220)
        // becomes (213,216,221), and black becomes (0,0,1).
        ColorFilter filter = new LightingColorFilter(rgbValue, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        // Saturation 0 turns each pixel into its weighted gray. The work happens on a mutable
        // ARGB_8888 copy, drawn onto itself through the filter, so the input bitmap is left
        // untouched.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        Bitmap resultBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /*Frame Adapter Start*/
    public class FrameAdapter extends BaseAdapter {
        /**
         * Gallery adapter over frameResIds. An item's position is the frame index that the frame
         * gallery's click handler uses directly.
         */
        private Context context;
        int iBackground;

        public FrameAdapter(Context context) {
            this.context = context;
            // Reads the theme's galleryItemBackground through the Gallery1 styleable, getting 1
            // when it is absent, and recycles the array straight away.
            TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
            iBackground = typedArray.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            typedArray.recycle();
        }

        public int getCount() {
            return frameResIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new ImageView on every call, ignoring convertView, and decodes the frame at
            // one eighth of its width and height; each item is 180 by 150 pixels.
            ImageView localImageView = new ImageView(this.context);
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inSampleSize = 8;
            localImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), frameResIds[position], localOptions));
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localImageView.setLayoutParams(new Gallery.LayoutParams(180, 150));
            localImageView.setBackgroundResource(this.iBackground);
            return localImageView;
        }
    }
/*Frame Adapter End*/

    //Effects Start
    public class EffectPreviewAdapter extends BaseAdapter {

        /**
         * The adapter's own thumbnail, separate from the activity field of the same name.
         */
        Bitmap sourceBitmap = null;
        ArrayList<Bitmap> previews;
        // Context
        private Context context;
        int backgroundRes;

        public EffectPreviewAdapter(Context c, Bitmap source) {
            this.context = c;
            this.sourceBitmap = source;
            backgroundRes = R.drawable.box;
            // All previews are built in the constructor, so the list is complete before the
            // gallery first asks for a view.
            buildPreviews(sourceBitmap);
        }

        @Override
        public int getCount() {
            return previews.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView localImageView = new ImageView(this.context);
            // Items are 150 by 180 pixels with 5 pixels of padding on the box background; the
            // bitmap comes from the prebuilt list, so scrolling runs no effect code.
            localImageView.setImageBitmap(previews.get(position));
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            localImageView.setBackgroundResource(backgroundRes);
            localImageView.setLayoutParams(new Gallery.LayoutParams(150, 180));
            localImageView.setPadding(5, 5, 5, 5);
            return localImageView;
        }

        public void buildPreviews(Bitmap bitmap) {
            previews = new ArrayList<>();
            // 0 to 58 inclusive gives 59 previews, one for each case in applyEffect.
            for (int i = 0; i <= 58; i++) {
                Bitmap preview = applyEffect(bitmap, i);
                previews.add(preview);
            }
        }
    }
//Effect End


    /*Text Start*/
    public void showColorPicker() {
        // The chosen color becomes StickerStyle.textColor. It is applied only if a TextSticker is
        // still the current sticker when the color is picked; clearing the shader lets the plain
        // color show, and replace plus invalidate redraw the sticker.
        final ColorChooserDialog dialog = new ColorChooserDialog(this);
        dialog.setTitle(R.string.title_color);
        dialog.setColorListener(new ColorListener() {
            @Override
            public void OnColorClick(View v, int color) {
                StickerStyle.textColor = color;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    currentTextSticker.setTextColor(StickerStyle.textColor);
                    StickerStyle.textFill = null;
                    currentTextSticker.setTextShader(StickerStyle.textFill);
                    stickerView.replace(currentTextSticker);
                    savedFile = null;
                    stickerView.invalidate();
                }
            }
        });
        dialog.show();
    }
    /*Text End*/


    @Override
    public void onBackPressed() {
        // The first back press with panels possibly open closes them and clears the flag. The next
        // one opens ConfirmLeaveBeforeSave for request 5. The default back behavior is never
        // called, so leaving goes through that screen's "12" result.
        if (editsPendingFlag) {
            hidePanels();
        } else {
            startActivityForResult(new Intent(this, ConfirmLeaveBeforeSave.class), 5);
        }
    }

    @Override
    public void onPause() {
        // Passes pause and resume on to the ad objects that exist; ones that were never created
        // stay null and are skipped.
        if (this.adMobBannerView != null) {
            this.adMobBannerView.pause();
        }
        if (this.startAppInterstitial != null) {
            this.startAppInterstitial.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.adMobBannerView != null) {
            this.adMobBannerView.resume();
        }
        if (this.startAppInterstitial != null) {
            this.startAppInterstitial.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the ad views that exist and stops the font HandlerThread's looper if it was
        // started.
        if (this.adMobBannerView != null) {
            this.adMobBannerView.destroy();
        }
        if (this.facebookBannerView != null) {
            this.facebookBannerView.destroy();
            this.facebookBannerView = null;
        }
        if (this.facebookInterstitial != null) {
            this.facebookInterstitial.destroy();
            this.facebookInterstitial = null;
        }
        if (fontHandler != null) {
            fontHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    private void setupEffectFilter() {
        // The input is filled from sourceBitmap as it is now, and there is one output allocation
        // per effect bitmap, so effectBitmaps must already be created.
        effectRenderScript = RenderScript.create(this);
        effectInput = Allocation.createFromBitmap(effectRenderScript, sourceBitmap);
        effectOutputs = new Allocation[bufferCount];
        for (int i = 0; i < bufferCount; ++i) {
            effectOutputs[i] = Allocation.createFromBitmap(effectRenderScript, effectBitmaps[i]);
        }

        effectFilter = new EffectFilter(effectRenderScript);
    }

    private class FilterTask extends AsyncTask<Float, Integer, Integer> {

        /**
         * Set once doInBackground gets past its cancel check. cancel(false) does not stop a render
         * that is already running, so onCancelled still shows that finished buffer; a task
         * cancelled before it began returns -1 and shows nothing.
         */
        Boolean wasStarted = false;

        protected Integer doInBackground(Float... params) {
            int index = -1;
            if (!isCancelled()) {
                this.wasStarted = true;
                index = bufferIndex;
                // params[0] is the strength from startEffectTask, from 0.0 to 2.0 for the
                // saturation slider.
                effectFilter.setSaturation(params[0].floatValue());
                effectFilter.apply(effectInput, effectOutputs[index]);
                effectOutputs[index].copyTo(effectBitmaps[index]);

                // Advanced after the copy, so the next render writes a different buffer from the
                // one this task hands to the preview.
                bufferIndex = (bufferIndex + 1) % bufferCount;
            }
            return index;
        }

        void showPreview(Integer index) {
            // -1 marks a task that was cancelled before rendering, so there is nothing to show.
            if (index.intValue() != -1) {
                BitmapPreviewView.setBitmap(effectBitmaps[index.intValue()]);
                cameraPreviewLayout.removeView(previewView);
                cameraPreviewLayout.addView(previewView);
            }
        }

        protected void onPostExecute(Integer index) {
            showPreview(index);
        }

        protected void onCancelled(Integer index) {
            if (wasStarted) showPreview(index);
        }
    }

    private void startEffectTask(float filterStrength) {
        // Cancels without interrupting. AsyncTask's default executor runs tasks one at a time, so
        // renders do not overlap on bufferIndex.
        if (filterTask != null) filterTask.cancel(false);

        filterTask = new FilterTask();
        filterTask.execute(Float.valueOf(filterStrength));
    }

    /*Ads Start*/
    public void loadAdMobAd() {
        this.adMobInterstitial = new InterstitialAd(this);
        this.adMobInterstitial.setAdUnitId(this.admobAdId);
        // Both request forms add the test device id from resources; network extras from Global are
        // added only when Global.useAdMobExtras is set.
        AdRequest adRequest = Global.useAdMobExtras ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, Global.getAdMobExtras()).addTestDevice(getResources().getString(R.string.a_TestDeviceID)).build() : new AdRequest.Builder().addTestDevice(getResources().getString(R.string.a_TestDeviceID)).build();
        this.adMobInterstitial.loadAd(adRequest);
        // A load failure and a close both call proceedAfterAd. A failure during onCreate, before
        // any navigation is pending, does nothing there because pendingIntent is null and
        // finishAfterAd is false.
        this.adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                proceedAfterAd();
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                proceedAfterAd();
            }

            public void onAdLeftApplication() {
            }
        });
    }

    public void proceedAfterAd() {
        // A positive request code uses startActivityForResult. Otherwise, finishAfterAd decides
        // whether this activity closes after startActivity. The pending fields are cleared once
        // used, so a second callback after navigation finds pendingIntent null.
        if (this.pendingIntent != null) {
            if (this.pendingRequestCode > 0) {
                startActivityForResult(this.pendingIntent, this.pendingRequestCode);
                this.pendingIntent = null;
                this.pendingRequestCode = 0;
                try {
                    this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (this.finishAfterAd) {

                this.startActivity(this.pendingIntent);
                this.pendingRequestCode = 0;
                this.pendingIntent = null;
                this.finishAfterAd = false;
                try {
                    this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.finish();
            } else {
                this.startActivity(this.pendingIntent);
                this.pendingRequestCode = 0;
                this.pendingIntent = null;
                this.finishAfterAd = false;
                try {
                    this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Without a pending intent, the only remaining action is finishing when it was
            // requested.
            if (this.finishAfterAd) {
                this.finish();
            }
        }
    }


    public void loadFacebookAd() {
        // Both a dismissal and an error call proceedAfterAd, so pending navigation goes ahead
        // whether or not the ad was seen.
        this.facebookInterstitial = new com.facebook.ads.InterstitialAd(this, this.facebookAdId);
        this.facebookInterstitial.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                proceedAfterAd();
            }

            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                proceedAfterAd();
            }

            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }
        });
        this.facebookInterstitial.loadAd();
    }

    public void loadStartAppAd() {
        this.startAppInterstitial = new StartAppAd(this);
        // Only a load failure calls proceedAfterAd here. After a show, navigation resumes from the
        // adHidden callback in showInterstitialAd.
        this.startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            public void onReceiveAd(Ad ad) {
            }

            public void onFailedToReceiveAd(Ad ad) {
                proceedAfterAd();
            }
        });
    }
    public void loadInterstitialAd() {
        // currentAdNetwork selects the network: 1 is AdMob, 2 Facebook and 3 StartApp, each also
        // needing the network and its interstitial enabled. If no branch matches, nothing loads
        // and adsReady keeps its earlier value.
        if (Global.adSettings.isAdmobEnabled() && Global.getInstance().currentAdNetwork == 1 && Global.adSettings.isAdmobInterstitialEnabled()) {
            AdConfig adConfig = Global.adConfigs.get(getResources().getString(R.string.admob_inter) + this.tag);
            // Keys are an ad-type string from resources plus tag. A missing or empty id sets
            // adsReady false, so launchWithAd skips the wait.
            if (adConfig != null && !adConfig.getId().equalsIgnoreCase("")) {
                this.admobAdId = adConfig.getId();
                this.admobAdId = this.admobAdId.trim();
                this.loadAdMobAd();
                this.adsReady = true;
            } else {
                this.adsReady = false;
            }
        } else if (Global.adSettings.isFacebookEnabled() && Global.getInstance().currentAdNetwork == 2 && Global.adSettings.isFacebookInterstitialEnabled()) {
            AdConfig adConfig = Global.adConfigs.get(getResources().getString(R.string.fb_inter) + this.tag);
            if (adConfig != null && !adConfig.getId().equalsIgnoreCase("")) {
                this.facebookAdId = adConfig.getId();
                this.facebookAdId = this.facebookAdId.trim();
                this.loadFacebookAd();
                this.adsReady = true;
            } else {
                this.adsReady = false;
            }
        } else if (Global.adSettings.isStartAppEnabled() && Global.getInstance().currentAdNetwork == 3 && Global.adSettings.isStartAppInterstitialEnabled()) {
            this.loadStartAppAd();
            this.adsReady = true;
        }
    }
    public void showInterstitialAd() {
        // StartApp's automatic interstitials are turned off while this method shows an ad and
        // turned back on at the end.
        if (Global.adSettings.isAutoInterstitialEnabled()) {
            StartAppAd.disableAutoInterstitial();
        }

        // After showing, rotate to the next enabled ad network
        if (Global.getInstance().currentAdNetwork == 1 && Global.adSettings.isAdmobEnabled() && Global.adSettings.isAdmobInterstitialEnabled()) {
            // Shows the loaded ad, whose close callback continues the navigation; if nothing is
            // loaded, it navigates at once.
            if(this.adMobInterstitial != null && this.adMobInterstitial.isLoaded()) {
                this.adMobInterstitial.show();
            } else {
                proceedAfterAd();
            }

            // Rotation: from 1 it moves to 2 if Facebook is enabled, and otherwise to 3 if
            // StartApp is. With all three enabled, successive calls cycle 1, 2, 3, 1. The value
            // lives in the Global singleton, so other screens share it.
            if(Global.getInstance().currentAdNetwork == 1 && Global.adSettings.isFacebookEnabled() && Global.adSettings.isFacebookInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 2;
            }
            if(Global.getInstance().currentAdNetwork == 1 && Global.adSettings.isStartAppEnabled() && Global.adSettings.isStartAppInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 3;
            }

        } else if(Global.getInstance().currentAdNetwork == 2 && Global.adSettings.isFacebookEnabled() && Global.adSettings.isFacebookInterstitialEnabled()) {
            if(this.facebookInterstitial != null && this.facebookInterstitial.isAdLoaded()) {
                this.facebookInterstitial.show();
            } else {
                proceedAfterAd();
            }

            // From 2 it prefers StartApp, then AdMob; the second check sees the updated value, so
            // only one move happens.
            if(Global.getInstance().currentAdNetwork == 2 && Global.adSettings.isStartAppEnabled() && Global.adSettings.isStartAppInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 3;
            }
            if(Global.getInstance().currentAdNetwork == 2 && Global.adSettings.isAdmobEnabled() && Global.adSettings.isAdmobInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 1;
            }
        } else if(Global.getInstance().currentAdNetwork == 3 && Global.adSettings.isStartAppEnabled() && Global.adSettings.isStartAppInterstitialEnabled()) {
            if(this.startAppInterstitial != null && this.startAppInterstitial.isReady()) {
                this.startAppInterstitial.showAd(new AdDisplayListener() {
                    public void adHidden(Ad ad) {
                        proceedAfterAd();
                    }

                    public void adDisplayed(Ad ad) {
                    }

                    public void adClicked(Ad ad) {
                    }

                    public void adNotDisplayed(Ad ad) {
                    }
                });
            } else {
                proceedAfterAd();
            }

            // From 3 it prefers AdMob, then Facebook.
            if(Global.getInstance().currentAdNetwork == 3 && Global.adSettings.isAdmobEnabled() && Global.adSettings.isAdmobInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 1;
            }
            if(Global.getInstance().currentAdNetwork == 3 && Global.adSettings.isFacebookEnabled() && Global.adSettings.isFacebookInterstitialEnabled()){
                Global.getInstance().currentAdNetwork = 2;
            }
        } else {
            // The current network is not usable, so navigation happens immediately.
            proceedAfterAd();
        }

        if (Global.adSettings.isAutoInterstitialEnabled()) {
            StartAppAd.enableAutoInterstitial();
        }
    }

    /**
     * Stores the navigation to perform after the ad. requestCode is the request code, and
     * finish closes this activity afterwards. With no ad network usable or ready, it
     * navigates immediately.
     */
    public void launchWithAd(Intent intent, int requestCode, boolean finish) {
        try {
            // The pending fields are stored before any branch, because each path reaches
            // proceedAfterAd either directly or through an ad callback that reads them.
            this.pendingIntent = intent;
            this.pendingRequestCode = requestCode;
            this.finishAfterAd = finish;
            if (adHelper.canShowAds() && Global.adSettings != null) {
                // Waits for an ad only when at least one network has both its flag and its
                // interstitial flag on and adsReady is true.
                if ((Global.adSettings.isFacebookInterstitialEnabled() && Global.adSettings.isFacebookEnabled()) || (Global.adSettings.isStartAppInterstitialEnabled() && Global.adSettings.isStartAppEnabled()) || (Global.adSettings.isAdmobInterstitialEnabled() && Global.adSettings.isAdmobEnabled())) {
                    if (this.adsReady){
                        new AdWaitTask().execute();
                    } else {
                        proceedAfterAd();
                    }
                }else {
                    proceedAfterAd();
                }
            } else {
                proceedAfterAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class AdWaitTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created along with the task object, using activityContext, which onCreate has already
         * set by the time a save starts this task.
         */
        ProgressDialog progressDialog = new ProgressDialog(activityContext);

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground( final Void... params ) {
            try {
                // Gives a still-loading ad about one more second, off the UI thread, while the
                // non-cancelable dialog blocks input, before showInterstitialAd checks whether it
                // is loaded.
                Thread.sleep(1000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                // Runs on the UI thread after the dialog is dismissed and shows the current
                // network's ad or navigates straight away.
                showInterstitialAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Has the public void (View) form Android accepts for a click handler named in a layout, and
     * consumes the click without acting.
     */
    public void NoClick(View v) {
        return;
    }

    /*Ads End*/
}
