/*
 * Shows the chat-background picker: a list of one theme colour plus eleven wallpapers bundled with
 * the app, a gallery entry for a custom photo, and a preview that can also show wallpapers fetched
 * from the server. Bundled images are copied from assets into the cache directory once and reused
 * after that. Picking an entry updates the selection, copies the chosen file (and, for bundled
 * images, its night or day pair) into the app files directory, and writes the choice to
 * GlobalConfig before reloading the theme wallpaper. Server wallpapers come in through
 * NotificationCenter callbacks and a GetWallPapersRequest, and at most one photo download is
 * tracked at a time.
 */
package org.normebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import com.tato.messenger.app.R;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.ImageUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MediaFileCache;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ActionBar.ThemeDescription;
import org.normebex.ui.Cells.GalleryCheckCell;
import org.normebex.ui.Cells.HintCell;
import org.normebex.ui.Cells.TextSettingCell;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.PhotoAlbumPicker;
import org.normebex.ui.components.ProgressSpinner;
import org.normebex.ui.components.common.RecyclerListView;

public class WallpapersFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in createView; the other methods check it for null before refreshing, because they
     * can run before the view exists.
     */
    private WallpapersAdapter adapter;
    private ImageView imageView;
    /**
     * Custom photo picked from the gallery; updateWallpaperView prefers it over the stored
     * wallpaper.jpg when the id is -1.
     */
    private File wallpaperFile;

    private FrameLayout progressContainer;
    private View loaderView;
    private RecyclerListView listView;
    private ProgressSpinner progressBar;
    /**
     * Adapter position whose File cell shows a check mark; -1 after a custom photo, so no bundled
     * cell is checked.
     */
    private int selectedPosition = 1;
    /**
     * Either an id offset from 1000001 (bundled entries), 1000101 (custom photo), -1, a server
     * wallpaper id, or a raw ARGB colour when the colour cell is picked.
     */
    private int selectedWallpaperId;
    /**
     * True when the user's choice should override a wallpaper supplied by the theme; it decides
     * which branch updateWallpaperView takes.
     */
    private boolean customSet;
    /**
     * Opaque colour written to GlobalConfig; reset to 0 whenever an image wallpaper is shown.
     */
    private int backgroundColor;
    private PhotoAlbumPicker photoPicker;

    private ArrayList<TLRPC.WallPaper> wallpapers = new ArrayList<>();
    /**
     * Index of wallpapers by id, rebuilt each time the list is replaced, so updateWallpaperView
     * can look up selectedWallpaperId directly.
     */
    private HashMap<Integer, TLRPC.WallPaper> wallpaperById = new HashMap<>();
    /**
     * pendingFileName, pendingFile and pendingSize describe the one photo download in flight; they
     * are set together and cleared together, and fileLoaded or fileLoadFailed is matched on the
     * name.
     */
    private String pendingFileName = null;
    private File pendingFile = null;
    private SharedPreferences preferences;
    private static final int REQUEST_CODE = 1;
    private TLRPC.PhotoSizeBase pendingSize = null;
    private final String tag = "WallpapersSetting";

    /**
     * Binds the items map to GalleryCheckCell views: key i holds the object for adapter position
     * i.
     */
    private class WallpapersAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public WallpapersAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every cell is clickable, including the colour cell at position 0.
            return true;
        }

        @Override
        public int getItemCount() {
            // Counts map entries, so positions are expected to be the keys 0 to size-1 with no
            // gaps.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int i) {
            // Positions double as stable ids because the item set is fixed after loading.
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            GalleryCheckCell cell = (GalleryCheckCell) viewHolder.itemView;
            Object item = items.get(i);
            // File cells are checked by position, colour cells by comparing their colour with
            // selectedWallpaperId, so the two kinds use different selection rules.
            if (item instanceof File) {
                File file = (File) item;
                cell.setCheckVisible(selectedPosition == i);
                // Decodes a thumbnail on each bind; the file is the cached copy made by
                // getAssetWallpaperFile.
                cell.setCellImage(ImageUtils.loadThumbnail(file));
            } else if (item instanceof ColorDrawable) {
                ColorDrawable color = (ColorDrawable) item;
                int wallpaperId = color.getColor();
                cell.setCellBackground(color);
                cell.setCheckVisible(selectedWallpaperId == wallpaperId);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            GalleryCheckCell cell = new GalleryCheckCell(context);
            return new RecyclerListView.Holder(cell);
        }
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[]{
                new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMS, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLE, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTOR, null, null, null, null, "actionBarDefaultSelector"),
                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the picker can handle the result of the gallery intent it started.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.fileLoadFailed);
        getNotificationCenter().addObserver(this, NotificationCenter.fileLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.wallpapersDidLoad);
        GlobalConfig globalConfig = GlobalConfig.INSTANCE;
        selectedWallpaperId = globalConfig.getSelectedBackground();
        // Maps the stored id back to a list position: 1000004 becomes position 3, and 1000001 is
        // treated as position 6 instead of 0.
        if (selectedWallpaperId == 1000001) {
            selectedPosition = 6;
        } else {
            selectedPosition = selectedWallpaperId - 1000001;
        }
        customSet = globalConfig.getOverrideThemeWallpaper();
        backgroundColor = globalConfig.getSelectedColor();
        // Asks for the stored wallpaper list; the wallpapersDidLoad observer registered above
        // takes it when it is posted.
        getMessagesController().loadWallpapers();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        photoPicker.onDestroy();
        // Empties the item map so a later createView fills it again from scratch.
        items.clear();
        getNotificationCenter().removeObserver(this, NotificationCenter.fileLoadFailed);
        getNotificationCenter().removeObserver(this, NotificationCenter.fileLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.wallpapersDidLoad);
    }

    /**
     * Theme wallpaper fetched when the view is created.
     */
    private Drawable defaultBackground;
    /**
     * Keyed by adapter position; filled by loadBuiltinWallpapers and read by the adapter and the
     * click listener.
     */
    private final HashMap<Integer, Object> items = new HashMap<>();

    /**
     * Set in createView; the click listener only acts once it is non-null.
     */
    PhotoAlbumPicker.PhotoPickerDelegate photoPickerDelegate;

    /**
     * Returns cacheDir/path/assetName, decoding the asset and saving it as a bitmap the first
     * time. If the save fails, a File with an empty path is returned, so callers get an entry that
     * points to no image.
     */
    private File getAssetWallpaperFile(String path, String assetName) {
        String fileName = AndroidUtilities.getCacheDir().getAbsolutePath() + "/" + path;
        File file = new File(fileName);
        if (!file.exists()) {
            // Creates the cache subdirectory, such as wall/day, so saveBitmap has a parent to
            // write into.
            file.mkdirs();
        }
        File cacheFile = new File(fileName + "/" + assetName);
        // A cached copy from an earlier run is reused, so each asset is decoded only once.
        if (cacheFile.exists()) {
            return cacheFile;
        }
        AssetManager am = getParentActivity().getAssets();
        InputStream inputStream = null;
        try {
            // If opening fails, inputStream stays null and the error is only printed; the decode
            // and save below then end in the catch that returns an empty File.
            inputStream = am.open(path + "/" + assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable;
        try {
            drawable = Drawable.createFromStream(inputStream, null);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FileLog.error(e);
                }
            }
        }
        try {
            // The cast needs a BitmapDrawable; any other drawable, or a null one, throws into the
            // catch below.
            cacheFile = ImageUtils.saveBitmap(((BitmapDrawable) drawable).getBitmap(), cacheFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.error(e);
            return new File("");
        }
        return cacheFile;
    }

    private void loadBuiltinWallpapers() {
        // Position 0 is a plain colour cell taken from the current chat_wallpaper theme colour.
        items.put(0, new ColorDrawable(Theme.getColor("chat_wallpaper")));
        // The set shown follows the current theme: night assets for a night theme and day assets
        // otherwise.
        String wallpaperDir = Theme.isCurrentThemeNight() ? "night" : "day";
        wallpaperDir = "wall/" + wallpaperDir;
        // Positions 1 to 11 hold assets 0 to 10, so asset index = position - 1, which the click
        // listener depends on.
        items.put(1, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 0 + ".jpg"));
        items.put(2, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 1 + ".jpg"));
        items.put(3, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 2 + ".jpg"));
        items.put(4, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 3 + ".jpg"));
        items.put(5, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 4 + ".jpg"));
        items.put(6, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 5 + ".jpg"));
        items.put(7, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 6 + ".jpg"));
        items.put(8, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 7 + ".jpg"));
        items.put(9, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 8 + ".jpg"));
        items.put(10, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 9 + ".jpg"));
        items.put(11, getAssetWallpaperFile(wallpaperDir, "builtin-wallpaper-" + 10 + ".jpg"));
    }

    @Override
    public View createView(Context context) {
        // Read before anything else is built, for the preview.
        defaultBackground = Theme.getCachedWallpaper(true);
        preferences = getAccountInstance().getPreferences();

        // The delegate is stored in a field as it is created; onPhotoSelected sends the picked
        // file and bitmap to setCustomWallpaper.
        photoPicker = new PhotoAlbumPicker(getParentActivity(), this, photoPickerDelegate = new PhotoAlbumPicker.PhotoPickerDelegate() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPhotoSelected(File file, Bitmap bitmap) {
                setCustomWallpaper(file, bitmap);
            }
        });

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
        actionBar.setTitle(LocaleController.getString("ChatBackground", R.string.ChatBackground));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button and 1 runs applyWallpaper.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    applyWallpaper();
                }
            }
        });

        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
        fragmentView = frameLayout;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Returning true consumes every touch on the preview so none passes through to the views
        // behind it.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        progressContainer = new FrameLayout(context);
        // Hidden until updateWallpaperView starts a download.
        progressContainer.setVisibility(View.INVISIBLE);

        loaderView = new View(context);
        loaderView.setBackgroundResource(R.drawable.system_loader);
        progressContainer.addView(loaderView, LayoutHelper.createFrame(36, 36, Gravity.CENTER));

        progressBar = new ProgressSpinner(context);
        progressBar.setSize(AndroidUtilities.dp(28));
        // -1 is the int form of opaque white (0xFFFFFFFF).
        progressBar.setProgressColor(-1);

        TextSettingCell albumCell = new TextSettingCell(context);
        albumCell.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("windowBackgroundWhite")));
        albumCell.setTextAndValue(LocaleController.getString("PicAlbum", R.string.PicAlbum), "", true);
        albumCell.setTextColor(context.getColor(R.color.color007ee5));
        frameLayout.addView(albumCell, LayoutHelper.createLinear(-1, -1.0f, Gravity.TOP, 16.0f, 13.0f, 16.0f, 0.0f));
        // Opens the gallery; the result comes back through onActivityResult and then the picker
        // delegate.
        albumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoPicker.openGallery();
            }
        });

        HintCell cell1 = new HintCell(context);
        cell1.setText(LocaleController.getString("Theme", R.string.Theme));
        cell1.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
        cell1.setTextColor(Theme.getColor("key_section_text_color2"));
        frameLayout.addView(cell1, LayoutHelper.createLinear(-1, -1.0f, Gravity.TOP, 16.0f, 13.0f, 16.0f, 0.0f));

        listView = new RecyclerListView(context, null, null);
        listView.setClipToPadding(false);
        listView.setTag(8);
        // Three columns; the item decoration below sets gaps using the span index of each cell.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int size = AndroidUtilities.dp(6);
                if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                    // Views being removed have no adapter position, so they get no offsets.
                    return;
                } else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int position = lp.getSpanIndex();
                    if (position == 0) {
                        outRect.left = 0;
                        outRect.right = size / 2;
                    } else if (position == 1) {
                        outRect.right = size / 2;
                        outRect.left = size / 2;
                    } else if (position == 2) {
                        outRect.left = size / 2;
                        outRect.right = 0;
                    }
                }
            }
        });
        listView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        listView.setInstantClick(true);
        listView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("windowBackgroundWhite")));
        listView.setOverScrollMode(RecyclerListView.OVER_SCROLL_NEVER);
        listView.setAdapter(adapter = new WallpapersAdapter(context));
        frameLayout.addView(listView, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_HORIZONTAL, 16, 0, 16, 0));


        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Set first so the next rebind moves the check mark to the tapped cell.
                selectedPosition = position;
                Object item = items.get(position);
                if (item instanceof File) {
                    File file = (File) item;
                    // For bundled images both variants are loaded by asset index: position 3 loads
                    // builtin-wallpaper-2.jpg from wall/day and from wall/night. The day copy
                    // replaces the list file, and the night copy goes to otherWallpaperFile for
                    // applyWallpaper.
                    if (position > 0) {
                        file = getAssetWallpaperFile("wall/" + "day", "builtin-wallpaper-" + (position - 1) + ".jpg");
                        otherWallpaperFile = getAssetWallpaperFile("wall/" + "night", "builtin-wallpaper-" + (position - 1) + ".jpg");
                    }
                    if (photoPickerDelegate != null) {
                        photoPicker.setSelectedFile(file);
                        // Inverse of the mapping in onFragmentCreate: position 3 gives id 1000004.
                        selectedWallpaperId = position + 1000001;
                        applyWallpaper();
                        adapter.notifyDataSetChanged();
                    }
                } else if (item instanceof ColorDrawable) {
                    ColorDrawable color = (ColorDrawable) item;
                    if (photoPickerDelegate != null) {
                        // For the colour cell the colour value itself becomes the id, and it is
                        // saved without copying any file.
                        selectedWallpaperId = color.getColor();
                        Theme.setColor("chat_wallpaper", selectedWallpaperId, false);
                        saveWallpaperSettings();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The bundled images are decoded and saved on a worker thread, but this thread waits on
        // the latch until that work ends, so items is full before the adapter refresh and the
        // preview update below.
        CountDownLatch syncLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBuiltinWallpapers();
                syncLatch.countDown();
            }
        }).start();
        try {
            syncLatch.await();
        } catch (Exception e) {
            FileLog.error(e);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateWallpaperView();
        return fragmentView;
    }

    /**
     * Marks a gallery photo as the choice: id 1000101, override on, colour cleared, and no paired
     * file, so applyWallpaper removes the other wallpaper. Position -1 clears every bundled check
     * mark.
     */
    private void setCustomWallpaper(File photo, Bitmap bitmap) {
        selectedWallpaperId = 1000101;
        customSet = true;
        backgroundColor = 0;
        wallpaperFile = photo;
        otherWallpaperFile = null;
        selectedPosition = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            imageView.setImageBitmap(bitmap);
            // applyWallpaper runs 200 ms later on the UI thread, after the preview bitmap has been
            // set.
            AndroidUtilities.runOnUIThread(new Runnable() {
                public void run() {
                    applyWallpaper();
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.error(e.getMessage());
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        // Both file events only count if they name the download recorded in pendingFileName;
        // events for other files are ignored.
        if (id == NotificationCenter.fileLoadFailed) {
            String fileName = (String) args[0];
            if (pendingFileName != null && pendingFileName.equals(fileName)) {
                pendingFile = null;
                pendingFileName = null;
                pendingSize = null;
                progressContainer.setVisibility(View.GONE);
            }
        } else if (id == NotificationCenter.fileLoaded) {
            String fileName = (String) args[0];
            if (pendingFileName != null && pendingFileName.equals(fileName)) {
                // The downloaded file is shown and the pending state cleared, so a later
                // updateWallpaperView will not cancel a load that has already finished.
                imageView.setImageURI(Uri.fromFile(pendingFile));
                progressContainer.setVisibility(View.GONE);
                imageView.setBackgroundColor(0);
                pendingFile = null;
                pendingFileName = null;
                pendingSize = null;
            }
        } else if (id == NotificationCenter.wallpapersDidLoad) {
            // Replaces the list and rebuilds the id index, refreshes the grid and preview, then
            // always asks the server for a newer list.
            wallpapers = (ArrayList) args[0];
            wallpaperById.clear();
            for (TLRPC.WallPaper wallpaper : wallpapers) {
                wallpaperById.put(wallpaper.id, wallpaper);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The preview is only updated once the view exists and there is something to look up.
            if (!wallpapers.isEmpty() && imageView != null) {
                updateWallpaperView();
            }
            loadWallpapersFromServer();
        }
    }

    /**
     * Fetches the wallpaper list; on error it returns with no change, so the locally loaded list
     * stays.
     */
    private void loadWallpapersFromServer() {
        TLRPC.GetWallPapersRequest req = new TLRPC.GetWallPapersRequest();
        int reqId = getConnectionsManager().sendRequest(req, new RequestDelegate() {
            @Override
            public void run(final TlObject response, TLRPC.RpcError error) {
                if (error != null) {
                    return;
                }
                // The response handler may run off the UI thread, so the list, views and adapter
                // are only changed after posting to it.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        wallpapers.clear();
                        TLRPC.ChatVectorHeader res = (TLRPC.ChatVectorHeader) response;
                        wallpaperById.clear();
                        for (Object object : res.objects) {
                            TLRPC.WallPaper w = (TLRPC.WallPaper) object;
                            wallpapers.add(w);
                            wallpaperById.put(w.id, w);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (imageView != null) {
                            updateWallpaperView();
                        }
                        // Stores the server list for the next time it is loaded.
                        getMessagesController().saveWallpapers(wallpapers);
                    }
                });
            }
        });
        // Registers the request under this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Picks what the preview shows. A theme wallpaper wins unless customSet. Otherwise a server
     * photo wallpaper is shown from cache or downloaded, bundled ids show a bundled resource, -1
     * shows the custom file, and a server colour wallpaper fills the background.
     */
    private void updateWallpaperView() {
        if (Theme.hasWallpaperFromTheme() && !customSet) {
            imageView.setImageDrawable(Theme.getCachedWallpaper(false));
        } else {
            TLRPC.WallPaper wallpaper = wallpaperById.get(selectedWallpaperId);
            // 1000101 and 1000001 never use the server-photo path, even if the map holds an entry
            // with that id.
            if (selectedWallpaperId != 1000101 && selectedWallpaperId != 1000001 && wallpaper instanceof TLRPC.PhotoWallPaper) {
                Point screen = AndroidUtilities.displaySize;
                int width = screen.x;
                int height = screen.y;
                // Dimensions are swapped to portrait so the size choice does not depend on
                // rotation: on a 1920x1080 landscape screen, width is 1080 and height 1920.
                if (width > height) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                // Asks for the size closest to the shorter side; with no usable size the preview
                // is left as it is.
                TLRPC.PhotoSizeBase photoSize = MediaFileCache.findClosestPhotoSize(wallpaper.sizes, Math.min(width, height));
                if (photoSize == null) {
                    return;
                }
                // The cache name comes from the photo location: volume_id 5 and local_id 7 give
                // 5_7.jpg in cache directory 4.
                String fileName = photoSize.location.volume_id + "_" + photoSize.location.local_id + ".jpg";
                File file = new File(MediaFileCache.getDirectory(4), fileName);
                if (!file.exists()) {
                    // Tints the loading indicator with the first colour computed from the current
                    // preview before the download starts.
                    int[] result = AndroidUtilities.calcDrawableColor(imageView.getDrawable());
                    loaderView.getBackground().setColorFilter(new PorterDuffColorFilter(result[0], PorterDuff.Mode.MULTIPLY));
                    pendingFileName = fileName;
                    pendingFile = file;
                    progressContainer.setVisibility(View.VISIBLE);
                    pendingSize = photoSize;
                    backgroundColor = 0;
                    // Only starts the load; the image appears when the fileLoaded notification for
                    // pendingFileName arrives.
                    MediaFileCache.getInstance(currentAccount).loadPhoto(pendingSize, null, 1);
                    imageView.setBackgroundColor(0);
                } else {
                    if (pendingFileName != null) {
                        // Cancels any earlier download so its late fileLoaded event cannot replace
                        // this preview.
                        MediaFileCache.getInstance(currentAccount).cancelLoadPhoto(pendingSize);
                    }
                    pendingFile = null;
                    pendingFileName = null;
                    pendingSize = null;
                    try {
                        imageView.setImageURI(Uri.fromFile(file));
                    } catch (Throwable e) {
                        FileLog.error(e);
                    }
                    imageView.setBackgroundColor(0);
                    backgroundColor = 0;
                    progressContainer.setVisibility(View.GONE);
                }
            } else {
                imageView.setImageDrawable(Theme.getCachedWallpaper(false));
                if (pendingFileName != null) {
                    MediaFileCache.getInstance(currentAccount).cancelLoadPhoto(pendingSize);
                }
                // The six ids from 1000001 to 1000006 all show the same bundled resource, not the
                // individual asset files.
                if (selectedWallpaperId == 1000001 || selectedWallpaperId == 1000002 || selectedWallpaperId == 1000003 || selectedWallpaperId == 1000004 || selectedWallpaperId == 1000005 || selectedWallpaperId == 1000006) {
                    imageView.setImageResource(R.drawable.background_hd);
                    imageView.setBackgroundColor(0);
                    backgroundColor = 0;
                } else if (selectedWallpaperId == -1) {
                    File file;
                    if (wallpaperFile != null) {
                        file = wallpaperFile;
                    } else {
                        // Without a file from this session, the last applied copy in the files
                        // directory is used.
                        file = new File(ApplicationLoader.getFilesDirFixed(), "wallpaper.jpg");
                    }
                    if (file.exists()) {
                        imageView.setImageURI(Uri.fromFile(file));
                    } else {
                        // If no custom file exists, the choice falls back to 1000001 and the
                        // method runs again; that id takes the bundled-resource branch, so the
                        // recursion ends there.
                        selectedWallpaperId = 1000001;
                        customSet = true;
                        updateWallpaperView();
                    }
                } else {
                    if (wallpaper == null) {
                        // An unknown id returns before the pending fields are reset, leaving any
                        // download in flight.
                        return;
                    }
                    if (wallpaper instanceof TLRPC.ColorWallPaper) {
                        // Sets the image to null so the solid colour behind it shows through.
                        imageView.getDrawable();
                        imageView.setImageBitmap(null);
                        // OR-ing with 0xFF000000 forces full alpha: bg_color 0x123456 becomes
                        // 0xFF123456.
                        backgroundColor = wallpaper.bg_color | 0xFF000000;
                        imageView.setBackgroundColor(backgroundColor);
                    }
                }
                pendingFile = null;
                pendingFileName = null;
                pendingSize = null;
                progressContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the cells and redraws the preview on return, as the theme or the saved choice
        // may have changed while away.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateWallpaperView();
    }

    @Override
    public void restoreSelfArgs(Bundle args) {
        // Restores the path of a photo being taken or picked, which the picker tracks across
        // process recreation.
        photoPicker.setCurrentPicturePath(args.getString("path"));
    }

    @Override
    public void saveSelfArgs(Bundle args) {
        String path = photoPicker.getCurrentPicturePath();
        // The key is only written when a path exists; restoreSelfArgs then reads null for a
        // missing key.
        if (path != null) {
            args.putString("path", path);
        }
    }

    /**
     * Saves the selection without copying any file; used for the colour cell, where no image is
     * involved.
     */
    private void saveWallpaperSettings() {
        GlobalConfig globalConfig = GlobalConfig.INSTANCE;
        globalConfig.setSelectedBackground(selectedWallpaperId);
        globalConfig.setSelectedColor(backgroundColor);
        // The override flag is only stored as true when the theme has its own wallpaper and the
        // user made a custom choice.
        globalConfig.setOverrideThemeWallpaper(Theme.hasWallpaperFromTheme() && customSet);
        Theme.reloadWallpaper();
    }

    /**
     * Paired variant of a bundled wallpaper, from the night set when the list shows day; null for
     * custom photos and colours.
     */
    private File otherWallpaperFile;

    /**
     * Copies the picker's selected file to wallpaper.jpg and, for bundled images, the paired
     * variant to wallpaper_for_other.jpg; settings are saved only if every copy attempted
     * succeeded.
     */
    private void applyWallpaper() {
        File fromFile = photoPicker.getSelectedFile();
        File toFile = new File(ApplicationLoader.getFilesDirFixed(), "wallpaper.jpg");
        boolean result = false;
        boolean moved = false;
        try {
            result = AndroidUtilities.copyFile(fromFile, toFile);
            if (otherWallpaperFile != null) {
                toFile = new File(ApplicationLoader.getFilesDirFixed(), "wallpaper_for_other.jpg");
                moved = AndroidUtilities.copyFile(otherWallpaperFile, toFile);
            } else {
                // With no paired file, any earlier paired wallpaper is removed so it cannot be
                // shown with the new one.
                Theme.removeOtherWallpaper();
            }
        } catch (Exception e) {
            FileLog.error(e);
            // An exception counts as a failed copy for both files, so nothing is saved.
            result = false;
            moved = false;
        }
        // Returns early, leaving GlobalConfig as it was, if the main copy failed or a paired copy
        // was attempted and failed; files copied before the failure stay on disk.
        if (!result || otherWallpaperFile != null && !moved) {
            return;
        }
        GlobalConfig globalConfig = GlobalConfig.INSTANCE;
        globalConfig.setSelectedBackground(selectedWallpaperId);
        globalConfig.setSelectedColor(backgroundColor);
        globalConfig.setOverrideThemeWallpaper(Theme.hasWallpaperFromTheme() && customSet);
        // Reloads after the flags are written so the chat background uses the new files and
        // settings.
        Theme.reloadWallpaper();
    }
}
