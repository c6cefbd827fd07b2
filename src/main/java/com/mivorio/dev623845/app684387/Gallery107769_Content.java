/*
 * Shows one gallery's photos in a swipeable pager and lets the user toggle captions, share the
 * current photo or set it as wallpaper. Each page is built from parallel string arrays of file
 * names, titles and captions. The caption flag lives in captionState, survives recreation through
 * the saved-state bundle, and is pushed into page fragments while scrolling or toggling. Sharing
 * copies the asset into private storage and hands it out through a provider URI. The wallpaper
 * path first checks the storage permission, then either sets the stream directly or exports the
 * file and opens a "set as" chooser, while a receiver reports success only for changes started
 * here.
 */
package com.mivorio.dev623845.app684387;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so scrolling and selection
 * keep captions in step across pages.
 */
public class Gallery107769_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   /**
    * A static instance shared by every instance of this activity; only hasAdConfig uses it.
    */
   private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
   PhotoPagerAdapter adapter;
   PhotoViewPager pager;
   int selectedIndex = -1;
   /**
    * Holds 2 once requestWallpaperPermission runs, so the rationale dialog's listener asks with
    * the same code that onRequestPermissionsResult matches.
    */
   private int permissionRequestCode;
   /**
    * When true, onCreate jumps to the page given by the launching intent's "index_position" extra.
    */
   private boolean restoreIndex = true;
   /**
    * Evaluated once at construction; it decides whether the wallpaper menu entries exist and
    * whether applyWallpaper does anything.
    */
   private boolean canSetWallpaper = !DeviceCheck.isRestricted();
   private boolean canShare = true;
   /**
    * Start value for captions, and also decides whether the captions toggle stays in the options
    * menu.
    */
   private boolean defaultCaptionState = true;
   private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
   /**
    * Set just before a wallpaper stream is written so the change broadcast produces one success
    * toast; it is cleared on failure or after the toast.
    */
   private boolean wallpaperPending = false;
   private boolean captionState = defaultCaptionState;
   /**
    * Created in onCreate and handed to every page fragment, so all pages share one loader.
    */
   private AssetImageLoader imageLoader = null;

   // Copies the photo asset into the public pictures folder and returns its file URI.
   private Uri exportPhotoFile(int imageIndex, boolean forWallpaper) {
      // An empty path, for an index out of range or a blank array entry, makes the method return
      // null without touching storage.
      String photoAsset = this.getPhotoAssetPath(imageIndex);
      File photoFile = null;
      if(photoAsset != "") {
         Uri assetUri = Uri.parse(photoAsset);
         if(assetUri != null) {
            String assetFile = assetUri.getLastPathSegment();
            // The extension runs from the last dot, so "sunset.jpg" yields ".jpg".
            String fileType = assetFile.substring(assetFile.lastIndexOf("."));
            // For wallpaper the base name is replaced but the extension kept, so "sunset.jpg" is
            // saved as "wallpaper.jpg", or "wallpaper1.jpg" if that name is taken.
            if(forWallpaper) {
               if(assetFile != null && !"".equals(assetFile)) {
                  fileType = assetFile.substring(assetFile.lastIndexOf("."));
                  assetFile = "wallpaper";
               } else {
                  assetFile = "wallpaper";
                  fileType = ".jpg";
               }
            } else if(assetFile == null || "".equals(assetFile)) {
               assetFile = "image";
               fileType = ".jpg";
            }

            File outputDir;
            // From API 8 the platform's public pictures directory is used; older builds assemble
            // the same location under external storage by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "California Wallpaper");
            } else {
               outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "California Wallpaper");
            }

            // Creates the whole folder chain on first use so the existence checks in
            // uniqueFileName and the copy have a directory to work in.
            if(!outputDir.exists()) {
               outputDir.mkdirs();
            }

            String outputPath = outputDir.getAbsolutePath();
            if(outputPath != null) {
               outputPath = uniqueFileName(outputPath, assetFile, fileType);
            }

            Uri fileUri;
            if(outputPath != null) {
               fileUri = Uri.parse(outputPath);
               if(fileUri != null) {
                  // getPath drops the file scheme, leaving the plain filesystem path File needs.
                  photoFile = new File(fileUri.getPath());
               }
            } else {
               fileUri = null;
            }

            if(photoFile != null) {
               try {
                  copyAssetToFile(this.getResources().getAssets().openFd(photoAsset), photoFile);
                  // Asks the media scanner to index the new file; applyWallpaper inserts a media
                  // store row itself when its lookup finds none.
                  this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
               } catch (IOException e) {
                  e.printStackTrace();
                  // A partial copy is removed, so no chooser is offered for it.
                  photoFile.delete();
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }

            return fileUri;
         }
      }

      return null;
   }

   // Appends a counter to the name until no file with that name exists.
   private static String uniqueFileName(String dirName, String nameWithoutExtension, String extension) {
      String fileName = nameWithoutExtension + extension;
      File file = new File(dirName, fileName);
      int suffix = 0;
      // Tries names in order: "wallpaper.jpg" exists, so "wallpaper1.jpg"; if that exists too,
      // "wallpaper2.jpg", stopping at the first free name.
      for(; file.exists(); file = new File(dirName, fileName)) {
         ++suffix;
         fileName = nameWithoutExtension + suffix + extension;
      }

      // The scheme prefix makes the result parseable as a file URI by exportPhotoFile.
      return "file://" + dirName + File.separator + fileName;
   }

   /**
    * Sets caption visibility on the fragment at one position. The bounds check lets callers pass
    * position + 1 from the last page; instantiateItem returns the adapter's existing fragment
    * there, creating one only if none is held.
    */
   private void updatePhotoFragment(int position, boolean visible, boolean animate) {
      if(position >= 0 && position < this.adapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
         if(fragment != null) {
            fragment.setCaptionsVisible(visible, animate);
         }
      }

   }

   /**
    * Streams an asset descriptor into a file in 8 KB chunks until read returns -1. A read or write
    * error is printed and rethrown, so exportPhotoFile can delete the partial file; a close error
    * is rethrown the same way.
    */
   private static void copyAssetToFile(AssetFileDescriptor assetFD, File output) throws IOException {
      InputStream in = null;
      OutputStream out = null;
      try {
         byte[] buffer = new byte[8192];
         in = new BufferedInputStream(assetFD.createInputStream());
         out = new BufferedOutputStream(new FileOutputStream(output));
         while(true) {
            int bytesRead = in.read(buffer);
            if(bytesRead == -1) {
               break;
            }

            out.write(buffer, 0, bytesRead);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(out != null) {
               out.close();
            }
         } catch (IOException closeException) {
            closeException.printStackTrace();
            throw closeException;
         }
      }
   }

   /**
    * Copies the asset into the app's private files directory under a millisecond timestamp plus
    * the asset's extension, so repeated shares never overwrite each other. Returns null when
    * sharing is off, the path is empty, or any step of the copy or URI creation throws.
    */
   private Intent createShareIntent(int imageIndex) {
      if(this.canShare) {
         Intent shareIntent = new Intent(Intent.ACTION_SEND);
         shareIntent.setType("image/*");
         String assetFile = this.getPhotoAssetPath(imageIndex);
         if(assetFile != "") {
            String fileType = assetFile.substring(assetFile.lastIndexOf("."));
            String publicFileName = System.currentTimeMillis() + fileType;
            File publicDstFile = new File(this.getFilesDir(), publicFileName);

            try {
               InputStream in = this.getAssets().open(assetFile);
               byte[] buf = new byte[1024];
               FileOutputStream out = new FileOutputStream(publicDstFile);

               while(true) {
                  // Copies in 1 KB chunks, stopping at end of stream or on a zero-length read.
                  int len = in.read(buf, 0, 1024);
                  if(len <= 0) {
                     break;
                  }

                  out.write(buf, 0, len);
               }

               out.close();
               in.close();
               // The authority is the package name plus ".provider", which has to match a provider
               // the app declares for the URI to resolve.
               Uri shareImageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", publicDstFile);
               // The receiving app needs this grant to open the provider URI.
               shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
               return shareIntent;
            } catch (Exception e) {
               return null;
            }
         }
      }

      return null;
   }

   /**
    * Wraps the share intent in a system chooser titled with share_using; a null from
    * createShareIntent passes through, and callers then skip startActivity.
    */
   private Intent createShareChooser(int imageIndex) {
      if(this.canShare) {
         Intent shareIntent = this.createShareIntent(imageIndex);
         if(shareIntent != null) {
            return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   /**
    * Maps a page index to its asset path inside the gallery's asset folder, or returns an empty
    * string that every caller tests before going on.
    */
   private String getPhotoAssetPath(int index) {
      String path = "";
      String[] assets = this.getResources().getStringArray(R.array.Gallery107769_photo_files);
      if(index >= 0 && index < assets.length && !"".equals(assets[index])) {
         path = "Gallery107769/gallery_684387_623845_107769/" + assets[index];
      }

      return path;
   }

   /**
    * Takes one of two routes depending on platform level; it does nothing when wallpaper setting
    * is disabled or the index has no asset.
    */
   private void applyWallpaper(int imageIndex) {
      if(this.canSetWallpaper) {
         // Old platforms set the wallpaper directly instead of offering a chooser.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            String assetFile = this.getPhotoAssetPath(imageIndex);
            if(assetFile != "") {
               try {
                  // Raised before setStream so the WALLPAPER_CHANGED broadcast it causes shows the
                  // success toast.
                  this.wallpaperPending = true;
                  InputStream in = this.getResources().getAssets().open(assetFile);
                  try {
                     WallpaperManager.getInstance(this).setStream(in);
                  } finally {
                     in.close();
                  }
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }

            // The direct route ends here whether it worked or not; the chooser route below is
            // never tried on these platforms.
            return;
         }

         if(this.canSetWallpaper) {
            String assetFile = this.getPhotoAssetPath(imageIndex);
            if(assetFile != "") {
               // canSetWallpaper is true at this point, so the export is always named "wallpaper".
               Uri exportedUri = this.exportPhotoFile(imageIndex, this.canSetWallpaper);
               File exportedFile = new File(exportedUri.getPath());
               String filePath = exportedFile.getAbsolutePath();
               // Looks for an existing media store row with the same file path; a match with id 42
               // gives a content URI ending in "/42".
               Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
               Uri appliedFileUri;
               if(cursor != null && cursor.moveToFirst()) {
                  int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                  appliedFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
               } else if(exportedFile.exists()) {
                  ContentValues values = new ContentValues();
                  values.put("_data", filePath);
                  // When no row exists yet but the file does, a row holding only the path is
                  // inserted to obtain a content URI.
                  appliedFileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               } else {
                  appliedFileUri = null;
               }
               // Closed after both branches, including when no row matched.
               if(cursor != null) {
                  cursor.close();
               }

               if(appliedFileUri != null) {
                  Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                  attachIntent.setDataAndType(appliedFileUri, "image/*");
                  attachIntent.putExtra("mimeType", "image/*");
                  // The receiving app needs read and write grants to open the content URI.
                  attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                  Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  try {
                     this.startActivity(chooser);
                  } catch (ActivityNotFoundException notFound) {
                     if(WallpaperFallback.canOpenChooser()) {
                        WallpaperFallback.showFallback(this);
                        return;
                     }

                     try {
                        if(assetFile != "") {
                           try {
                              this.wallpaperPending = true;
                              InputStream in = this.getResources().getAssets().open(assetFile);
                              try {
                                 WallpaperManager.getInstance(this).setStream(in);
                              } finally {
                                 in.close();
                              }
                           } catch (IOException e) {
                              this.wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException ignored) {
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Entry point for both wallpaper menu items: applies at once when storage write is granted,
    * otherwise asks for it, and onRequestPermissionsResult continues the flow on a grant.
    */
   private void requestWallpaperPermission() {
      this.permissionRequestCode = 2;
      // When already granted, the wallpaper is applied at once.
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         // After an earlier denial, a dialog explains the need first; its OK and Cancel buttons
         // share one listener.
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // Only the positive button requests the permission.
                  if(which != DialogInterface.BUTTON_POSITIVE) {
                     return;
                  }

                  ActivityCompat.requestPermissions(Gallery107769_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery107769_Content.this.permissionRequestCode);
               }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
         } else {
            // Uses the literal 2, the same code onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         this.applyWallpaper(this.pager.getCurrentItem());
      }

   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      // During a swipe both the current page and the one sliding in are visible, so both get the
      // caption state without animation.
      this.updatePhotoFragment(position, this.captionState, false);
      this.updatePhotoFragment(position + 1, this.captionState, false);
   }

   @Override
   protected final boolean showAds() {
      return true;
   }

   @Override
   public final void onPageSelected(int position) {
      // Resets the pager's activeItem before the newly selected page's captions are refreshed.
      this.pager.activeItem = null;
      this.updatePhotoFragment(position, this.captionState, false);
   }

   @Override
   public final String[] getActivityClasses() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final String getPageTitle() {
      return "Photo";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery107769_activity_title);
   }

   @Override
   protected final boolean hasAdConfig() {
      return Gallery107769_Content.activityHelper.hasConfig(this, "none");
   }

   @Override
   protected final void setContentLayout() {
      this.setContentView(R.layout.photo_main);
   }

   @Override
   protected final int getThemeStyle() {
      // Swaps the two unpinned override styles for their pinned counterparts; any other style from
      // the base class passes through unchanged.
      int style = super.getThemeStyle();
      if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         style = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
         style = R.style.DetailOverrides_PinnedNoImage;
      }

      return style;
   }

   @Override
   public final void loadAds() {
      super.loadAds();
      AdBanner.show(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      // A position of -1 hands the item to the base class.
      int position = this.pager.getCurrentItem();
      boolean handled;
      if(position == -1) {
         handled = super.onContextItemSelected(item);
      } else {
         // Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. Group
         // 2 is consumed without action, and other groups go to the base class.
         switch (item.getGroupId()) {
            case 1:
               if(this.canSetWallpaper) {
                  this.requestWallpaperPermission();
               }
               break;
            case 2:
               break;
            case 3:
               if(this.canShare) {
                  Intent shareIntent = this.createShareChooser(position);
                  if(shareIntent != null) {
                     this.startActivity(shareIntent);
                  }
               }
               break;
            default:
               return super.onContextItemSelected(item);
         }

         handled = true;
      }

      return handled;
   }

   @Override
   public void onCreate(Bundle state) {
      // setupActivity runs before any view lookup below.
      super.onCreate(state);
      this.setupActivity();
      boolean captionsVisible = this.defaultCaptionState;
      if(state != null) {
         captionsVisible = state.getBoolean("CaptionState", true);
      }

      // Set before the adapter is built, because getItem reads captionState when it creates each
      // fragment.
      this.captionState = captionsVisible;
      this.imageLoader = AssetImageLoader.create(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered here and unregistered in onDestroy, so each instance registers exactly once for
      // its lifetime.
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
      // Converts a 16 dp gap to pixels; at a density of 2.0 the pages sit 32 px apart.
      this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.pager.setAdapter(this.adapter);
      this.pager.setOnPageChangeListener(this);
      if(this.restoreIndex) {
         Bundle extras = this.getIntent().getExtras();
         int index = -1;
         if(extras != null) {
            index = extras.getInt("index_position", -1);
         }

         // -1 means the extra is missing, so the pager stays on the first page; otherwise it jumps
         // there without a scroll animation.
         if(index != -1) {
            this.pager.setCurrentItem(index, false);
         }
      }

      AdBanner.show(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.canSetWallpaper) {
         // Group ids 1 and 3 are what onContextItemSelected switches on; the item id is 0 for
         // both.
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.canShare) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         // Removes the caption toggle when captions default to hidden, and the wallpaper item when
         // wallpaper setting is disabled.
         if(!this.defaultCaptionState) {
            menu.removeItem(R.id.captions);
         }

         if(!this.canSetWallpaper) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      // The share item is added in code with id R.id.share so onOptionsItemSelected handles it,
      // and kept in the action bar.
      if(this.canShare) {
         // Added in code with id R.id.share and kept in the action bar, so onOptionsItemSelected
         // handles it like the inflated items.
         MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch (item.getItemId()) {
         case R.id.captions:
            // The current page's captions animate. Other pages still held in the adapter's map
            // change without animation; cleared references give null and are skipped. Pages
            // created later read captionState in getItem.
            this.captionState = !this.captionState;
            int current = this.pager.getCurrentItem();
            this.updatePhotoFragment(current, this.captionState, true);

            for(int i = 0; i < this.adapter.getCount(); ++i) {
               Fragment cached = null;
               // The map is keyed by page position, so a missing key means no fragment was
               // recorded for that page.
               WeakReference<Fragment> reference = this.adapter.fragments.get(i);
               if(reference != null) {
                  cached = reference.get();
               }

               PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
               if(i != current && fragment != null) {
                  fragment.setCaptionsVisible(this.captionState, false);
               }
            }

            handled = true;
            break;
         case R.id.set_as_wallpaper:
            this.requestWallpaperPermission();
            handled = true;
            break;
         case R.id.share:
            Intent shareIntent = this.createShareChooser(this.pager.getCurrentItem());
            if(shareIntent != null) {
               this.startActivity(shareIntent);
            }
            handled = true;
            break;
         default:
            handled = super.onOptionsItemSelected(item);
            break;
      }

      return handled;
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only the wallpaper request code is handled here; every other code goes to the base class.
      if(requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         return;
      }

      // A denial, or an empty result from a cancelled request, leaves the wallpaper unchanged with
      // no message.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.applyWallpaper(this.pager.getCurrentItem());
      }
   }

   @Override
   protected void onRestoreInstanceState(Bundle state) {
      if(state != null) {
         // Falls back to showing captions when the key is absent.
         this.captionState = state.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(state);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
         // back.
         outState.putBoolean("CaptionState", this.captionState);
      }

   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   private final class WallpaperChangedReceiver extends BroadcastReceiver {
      private WallpaperChangedReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         // Wallpaper changes made elsewhere arrive with the flag false and show nothing; clearing
         // it limits each change started here to one toast.
         if(Gallery107769_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery107769_Content.this.wallpaperPending = false;
         }

      }
   }

   /**
    * Keeps a weak reference per position so the activity can reach live page fragments without
    * keeping destroyed ones in memory.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         // The reference is cleared but its key stays, so later lookups for this position get null
         // from get().
         WeakReference<Fragment> ref = this.fragments.get(position);
         if(ref != null) {
            ref.clear();
         }

      }

      @Override
      public final int getCount() {
         // The page count is the number of file names; the title and caption arrays are indexed by
         // the same position and need at least as many entries.
         return Gallery107769_Content.this.getResources().getStringArray(R.array.Gallery107769_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         Resources resources = Gallery107769_Content.this.getResources();
         if(resources != null) {
            String[] imageSrcs = resources.getStringArray(R.array.Gallery107769_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery107769_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery107769_photo_captions);
            if(imageSrcs != null && titles != null && captions != null) {
               // Each fragment gets the full asset path, its title and caption, the current
               // caption state and the shared image loader.
               return PhotoViewerFragment.newInstance("Gallery107769/gallery_684387_623845_107769/" + imageSrcs[position], titles[position], captions[position], Gallery107769_Content.this.captionState, Gallery107769_Content.this.imageLoader);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         // The base class returns the fragment it already holds for this position or a new one;
         // either way the map entry is replaced with a fresh reference.
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            WeakReference<Fragment> reference = this.fragments.get(position);
            if(reference != null) {
               reference.clear();
            }

            this.fragments.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }
}
