/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping a photo opens a detail
 * screen, and a long press offers a context menu to set the photo as wallpaper or share it.
 * onCreate sizes square cells from the display, and ThumbnailAdapter turns a resource array of
 * file names into asset paths for an image loader. Menu choices go through onContextItemSelected.
 * A wallpaper request may first need storage permission, and pendingPosition carries the chosen
 * index to onRequestPermissionsResult. applyWallpaper then either streams the asset straight to
 * WallpaperManager or exports it to public Pictures storage and offers a "set as" chooser. A
 * receiver registered in onCreate and unregistered in onDestroy confirms direct wallpaper changes
 * with a toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107769 extends MivorioActivity implements PhotoClickListener {

	ThumbnailAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means not yet read; onCreate fills it once from MenuActionHandler.
	 */
	int themeIndex = -1;
	private int selectedIndex = -1; 
	/**
	 * Set just before a direct WallpaperManager stream and cleared either by the receiver after
	 * its success toast or by the IOException handler, so only changes started here produce a
	 * toast.
	 */
	private boolean wallpaperPending = false;	
	/**
	 * Computed once when the class loads and shared with the static ThumbnailHolder, which uses
	 * both flags to decide whether a context menu is attached and which items it holds.
	 */
	private static boolean canSetWallpaper = !DeviceCheck.isRestricted();
	private static boolean canShare = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private static MivorioActivity.ActivityHelper configHelper = new MivorioActivity.ActivityHelper();
    /**
     * columnWidth and spanCount are both derived in onCreate from the display size.
     */
    private int columnWidth = 0;  
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
	 */
	private int layoutType = 1;
    
	@Override
	protected final boolean showAds() {
		return false;
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getPageTitle() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery107769_activity_title);
	}	
	
	@Override
	protected final boolean hasAdConfig() {
		// The key "none" is passed as it stands to the shared helper, which is created once for
		// the class.
		return configHelper.hasConfig(this, "none");
	}	
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);		
	}

    @Override
    public final void loadAds() {
    	super.loadAds();
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}    
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id the action, both set in
		// ThumbnailHolder.onCreateContextMenu; -1 is RecyclerView.NO_POSITION, which is handed to
		// the superclass.
		int position = item.getItemId();
		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					// Request code 2 is the only code onRequestPermissionsResult handles, and
					// pendingPosition lets it resume with the same photo after a grant.
					permissionRequestCode = 2;
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {	
							String permissionRequest = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Only the positive button goes on to request the permission;
									// cancel leaves the wallpaper unset.
									if (which != DialogInterface.BUTTON_POSITIVE) {
										return;
									}
									ActivityCompat.requestPermissions(Gallery107769.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}				
							};	
		    				new android.support.v7.app.AlertDialog.Builder(this)
		    					.setMessage(permissionRequest)
		    					.setPositiveButton(android.R.string.ok, cl)
		    					.setNegativeButton(android.R.string.cancel, cl)
		    					.create()
		    					.show();
		    	    		// The menu item counts as handled now, and the wallpaper is applied
		    	    		// later only if the grant callback arrives.
		    	    		return true;
						} else {
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							return true;
						}
					}
					
					// Reached only when the permission is already held, so the wallpaper is
					// applied at once.
					applyWallpaper(pendingPosition);
				}
				break;				
			case 2: 
				// onCreateContextMenu never adds items in this group, so it is simply consumed.
				break;
			case 3: 
				if (canShare) {
					// A null intent means sharing is off or the asset entry is empty; the item is
					// still reported as handled.
					Intent intent = createShareIntent(position);
					if (intent != null) {
						startActivity(intent);
						return true;
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		
		return true;
	}

	// Builds a chooser that shares the photo through the asset content provider.
	private Intent createShareIntent(int index) {
		// The stream URI is the provider authority followed by the relative asset path, for
		// example
		// ".../provider.FileAssetProvider/Gallery107769/gallery_684387_623845_107769/a.jpg" for an
		// entry "a.jpg".
		if (canShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String filePath = getPhotoAssetPath(index);
			if (filePath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.mivorio.dev623845.app684387.provider.FileAssetProvider/" + filePath));
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);					
		
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, iFilter);

		if (themeIndex == -1) {
			themeIndex = MenuActionHandler.getThemeIndex(this);
		}
	    
        setupActivity();         
        
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {	
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Cells are at most a third of the shorter side, and the column count is rounded up so
			// the columns fill the width. For 1080x1920: min(360, 640)=360, 1080/360=3 columns of
			// 360. For 1000x1500: min(333, 500)=333, 1000/333=3 but 3 < 3.003 so 4 columns, then
			// 1000/4=250.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double) display.getWidth() / columnWidth) spanCount++;
			columnWidth = display.getWidth() / spanCount;
			// The item count comes from a fixed resource array, so adapter content never changes
			// the list size.
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0: layoutManager = new LinearLayoutManager(this);
					break;
				case 1: layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default: layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity acts as the click listener, so taps reach onPhotoClick.
			adapter = new ThumbnailAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}			
			recyclerView.setAdapter(adapter);
		}      		
		
		// loadAds also loads a banner into this same layout.
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}				


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}		
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Adapter over the thumbnail file list; each cell is a square of the computed column width,
     * and clicks and long presses are passed back through PhotoClickListener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
    	
        private final LayoutInflater inflater;
        private AssetImageLoader imageLoader = null;
        private PhotoClickListener clickListener;
        String[] photoFiles;
        Resources  resources;	
        /**
         * Thumbnails use a different array from getPhotoAssetPath, but both are indexed by the
         * same adapter position, so the full-size array must have at least as many entries as this
         * one.
         */
        int photoIndexFilesId = R.array.Gallery107769_photo_index_files;
        private int thumbnailSize;
        
        public ThumbnailAdapter(Context context, int size, PhotoClickListener clickHandler) {
	        super();
	        inflater = LayoutInflater.from(context);
	        imageLoader = AssetImageLoader.create(context);   
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesId);
            thumbnailSize = size;
            clickListener = clickHandler;
        }
        
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder == null || holder.thumbnail == null) return;
            
            final String filePath = "Gallery107769/gallery_684387_623845_107769/" + photoFiles[position];
            final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filePath);
            // The view is tagged with the path while its image is pending; when the loader returns
            // a drawable right away, it is shown directly and the tag is cleared.
            holder.thumbnail.setTag(filePath);
            BitmapDrawable drawable = imageLoader.load(filePath, task);
            if (drawable != null) {
            	holder.thumbnail.setImageDrawable(drawable);   
            	holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnailSize, so all cells stay square and equal.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);        	
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }        
        
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    		ImageView thumbnail = null;
            private PhotoClickListener clickHandler;


            public ThumbnailHolder(final View itemView, int size, PhotoClickListener clickListener) {
                super(itemView);
                this.clickHandler = clickListener;
                itemView.setOnClickListener(this);
                // A long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare) itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                	// The thumbnail is forced to a square of the column width, whatever the layout
                	// file says.
                	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickHandler != null) {
                    // The current adapter position is passed as the photo index.
                    final int position = getAdapterPosition();
                    clickHandler.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            	final int position = getAdapterPosition();
            	menu.setHeaderTitle(R.string.photo_context_menu_title);            	
            	if (canSetWallpaper) {
            		// The position is stored as the item id and the action as the group id, which
            		// onContextItemSelected decodes.
            		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            	}
            	if (canShare) {
            		menu.add(3, position, 0, R.string.photo_context_menu_share);
            	}
            }
        }        
    }    
	
	// WallpaperSetReceiver - This is a broadcast receiver to display a message.
	private final class WallpaperSetReceiver extends BroadcastReceiver {
	    @Override
	    public final void onReceive(final Context context, final Intent i) {
	    	// Wallpaper changes not started by a direct stream here leave the flag false and show
	    	// no toast, including the chooser route.
	    	if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
	    	}
        }	    	
	}	
	
    @Override
    public final void onPhotoClick(int index) {
    	try {
    		// The detail screen is looked up by name; if the class cannot be loaded, the tap does
    		// nothing.
    		Intent intent = new Intent(this, Class.forName("com.mivorio.dev623845.app684387.Gallery107769_Content"));
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		// The detail screen receives the tapped position under "index_position".
    		intent.putExtra("index_position", index);
    		IntentLauncher.start(this, intent);
    	} catch (ClassNotFoundException e) {}		
    }	
	
    @Override
    protected void onResume() {
        super.onResume();
    }	
	
	/**
	 * Uses one of two routes. Below Gingerbread, unless WallpaperFallback forces the chooser, the
	 * asset is streamed straight to WallpaperManager. Otherwise the photo is exported to shared
	 * storage and handed to a chooser of apps that can use it.
	 */
	private void applyWallpaper(int index) {
		if (canSetWallpaper) {
    		String filePath;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
	            filePath = getPhotoAssetPath(index);
	            if (filePath != "") {
					try {
						// Set before the stream so the broadcast arriving after setStream finds it
						// true.
						wallpaperPending = true;
			            InputStream fs = getResources().getAssets().open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(fs);
						} finally {
							fs.close();
						}
					} catch (IOException e1) {
						wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
	            }
			} else {
				if (canSetWallpaper) {
					filePath = getPhotoAssetPath(index);
					if (filePath != "") {
						// Exported with isWallpaper true, so the copy is named wallpaper.jpg,
						// wallpaper1.jpg and so on.
						Uri fileUri = exportPhoto(index, canSetWallpaper);
						File thisFile = new File(fileUri.getPath());
						// get media content URI for file
						String fullPath = thisFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose data path equals the exported
						// file and, if one exists, builds a media content URI from its _ID.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID }, 
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { fullPath }, null);
						if (c != null && c.moveToFirst()) {
								int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
								Uri baseUri = Uri.parse("content://media/external/images/media");
								fileUri = Uri.withAppendedPath(baseUri, "" + id);
						} else if (thisFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, fullPath);
	
								fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
								fileUri = null;
						}
						if (c != null) {
							c.close();
						}
						if (fileUri != null) {
						    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						    intent.setDataAndType(fileUri, "image/*");
						    intent.putExtra("mimeType", "image/*");
						    // The chooser's target app is given read and write access to the media
						    // URI.
						    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    try {
						        startActivity(chooser);
						    }
						    catch (ActivityNotFoundException ex) {
						        // No app registered, fall back to old wallpaper setter
								if (WallpaperFallback.canOpenChooser()) {
									// When no app accepts the attach intent, WallpaperFallback
									// either shows its own fallback or the direct stream route
									// below runs instead.
									WallpaperFallback.showFallback(this);
								} else { 
									try {
										if (filePath != "") {
											try {
												// Same direct route as the pre-Gingerbread branch,
												// with the same pending flag and failure toast.
												wallpaperPending = true;
									            InputStream fs = getResources().getAssets().open(filePath);
												try {
													WallpaperManager.getInstance(this).setStream(fs);
												} finally {
													fs.close();
												}
											} catch (IOException e1) {
												wallpaperPending = false;
							                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
							            }							
									} catch (NullPointerException e2) {}
								}
						    }
						}
					}				
				}
			}
		}
	}
	
	/**
	 * Returns "" when the array entry is empty, and callers check for that before use; index must
	 * lie within the photo_files array. Example: entry "x.jpg" gives
	 * "Gallery107769/gallery_684387_623845_107769/x.jpg".
	 */
	private String getPhotoAssetPath(int index) {
		String filePath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery107769_photo_files);
        if (!"".equals(photoFiles[index])) {
            filePath = "Gallery107769/gallery_684387_623845_107769/" + photoFiles[index];
        }		
        return filePath;
	}
	
	private Uri exportPhoto(int index, boolean isWallpaper) {
		Uri fileUri = null;
		String filePath = getPhotoAssetPath(index);
		
		if (filePath != "") {
			fileUri = Uri.parse(filePath);
			if (fileUri != null) {
				// Get source file's name and extension
				String fileExtension;
				String fileName = fileUri.getLastPathSegment();
				// The extension keeps its leading dot, for example ".jpg" from "x.jpg".
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				
				String targetFolderName = "California Wallpaper";
				
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						// Wallpaper copies keep only the source extension, so "x.jpg" is saved as
						// "wallpaper.jpg" or the next free numbered name.
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)){
						fileName = "image";
						fileExtension = ".jpg";				
					}				
				}
				
				// Build file path
				File targetFolder;

				// From Froyo the public Pictures directory comes from the platform; earlier
				// releases build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + targetFolderName);
				} else {
					targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + targetFolderName);
				}
				
				// Check that export folder exists and if not, create it
				if (!targetFolder.exists()) {
					targetFolder.mkdirs();
				}
				
				String targetPath = targetFolder.getAbsolutePath();
				String uniquePath = null;
				if (targetPath != null) {
					uniquePath = uniqueFileName(targetPath, fileName, fileExtension);
				}
				
				File target = null;
				if (uniquePath != null) {
					fileUri = Uri.parse(uniquePath);
					if (fileUri != null) {
						target = new File(fileUri.getPath());
					}
				} else {
					fileUri = null;
				}
				
				if (target != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws and the IOException branch runs.
						copyAssetToFile(getResources().getAssets().openFd(filePath), target);
						// Tell the media scanner about the new file so that it is immediately available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so no chooser is offered for it.
						target.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return fileUri;		
	}
	
	private static String uniqueFileName(String targetPath, String fileName, String extension) {
		String fullName = fileName + extension;
		int count = 0;
		File file = new File(targetPath, fullName);
		while (file.exists()) {
			count++;
			fullName = fileName + count + extension;
			file = new File(targetPath, fullName);
		}
		return "file://" + targetPath + File.separator + fullName;
	}	
	
	/**
	 * Copies the asset in 8 KB chunks through buffered streams, closes both streams in finally,
	 * and rethrows any IOException after printing it so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	      byte[] buffer = new byte[8192];
	      in = new BufferedInputStream(assetFile.createInputStream());
	      out = new BufferedOutputStream(new FileOutputStream(targetFile));
	      
	      int length;
	      while((length = in.read(buffer)) != -1) {
	        out.write(buffer, 0, length);
	      }
	    } catch (IOException e) {
	      e.printStackTrace();
	      throw e;
	    } finally {
	      try {
	    	  if (in != null) in.close();
		      if (out != null) out.close();
	      } catch (IOException e) {
	    	  e.printStackTrace();
	    	  throw e;
	      }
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
	
    /**
     * Written by onContextItemSelected before a permission request and read back when the grant
     * arrives.
     */
    private int pendingPosition;
    int permissionRequestCode;    	
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	switch (requestCode) {
    		case 2: 
	    		// An empty result array means the request was interrupted, so nothing is applied;
	    		// a denial likewise leaves the wallpaper unchanged.
	    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			applyWallpaper(this.pendingPosition);
	    		}
	    		return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }    
}
