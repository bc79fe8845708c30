/*
 * Shows a photo on an offscreen canvas shaped like the screen and lets the user apply local filter
 * effects to it. setImageFromFile loads and downsizes the source bitmap, then layoutBitmap centres
 * it in viewBitmap (imageRect), and onDraw scales that canvas by displayScale onto the view. When
 * BasicActivity.isFullSize is false, an oval selection is cut out of the source by renderCrop,
 * filtered, masked to a disc and kept in cachedBitmap until applyCrop paints it back. In full-size
 * mode, applyEffect filters the whole source into effectBitmap, drawLine paints a mask into
 * strokeLayer, and the effect shows and is merged only under those strokes. zoom, offsetX and
 * offsetY are shared by every coordinate conversion, and layout must precede selection setup
 * because the selection is placed inside imageRect.
 */
package com.telderex.photowarp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.telderex.photowarp.gesture.TransformTouchListener;
import com.dralavio.BitmapFilters;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CustomImageView extends ImageView {
	// Viewport dimensions
	static float screenWidth;
	/**
	 * Both screen fields are static, so every instance shares the values written by the most
	 * recently constructed view. initView swaps the display sizes in landscape, so they always
	 * hold portrait-oriented width and height.
	 */
	static float screenHeight;
	
	/**
	 * Must be an Activity, because initView casts it to read the display metrics.
	 */
	private Context context;

	/**
	 * Set once fitSelection succeeds, so the initial selection is placed only once.
	 */
	private boolean selectionReady = false;
	/**
	 * Cleared to force layoutBitmap to rebuild viewBitmap and imageRect; layoutBitmap sets it
	 * again after a successful layout.
	 */
	private boolean layoutReady = false;

	// Image boundaries (viewport coordinates)
	public RectF imageRect = new RectF();
	/**
	 * Source bitmap size recorded by layoutBitmap; the zoom formulas use it, and it gives the size
	 * of the stroke layer created in applyEffect.
	 */
	public float bitmapWidth = 0;
	public float bitmapHeight = 0;

	// Selection outline appearance
	private Paint outlinePaint = new Paint();

	// Crop selection state (viewport coordinates)
	public ViewportRect selection = new ViewportRect(this);

	// Working buffers
	private Canvas viewCanvas;
	/**
	 * Viewport-shaped canvas at source resolution, cleared and redrawn on every frame, then drawn
	 * to the screen scaled by displayScale.
	 */
	Bitmap viewBitmap;
	/**
	 * Last path given to setImageFromFile; applyEffect mode 11 reloads the picture from it.
	 */
	public String imagePath = "";

	// Content transform
	float zoom = 1.0f;
	/**
	 * Pan offset in viewport units, added after zooming about the centre of imageRect in onDraw
	 * and subtracted again in drawLine, renderCrop and applyCrop.
	 */
	float offsetX = 0;
	float offsetY = 0;

	// Listeners
	OnChangeListener tapListener = null;
	ImageTag releaseListener = null;
	ImageMarker filterParamsListener = null;

	// Source bitmap (corresponds to imageRect in viewport coordinates at zoom = 1.0)
	Bitmap sourceBitmap = null;

	// Overlay visibility
	public boolean outlineVisible = true;
	final int minSize = 200;
	final float maxLength = 800;

	// Rendering state
	float displayScale = 1.0f;
	Paint strokePaint = new Paint();
	Matrix drawMatrix = new Matrix();
	RectF ovalRect = new RectF();
	Rect tempRect = new Rect();
	Paint clearPaint = new Paint();
	RectF viewRect = new RectF(); // screen bounds of the bitmap
	/**
	 * Screen width over height; for example 1080 by 1920 gives 0.5625.
	 */
	float aspectRatio = 0; // viewport width / height

	/**
	 * onDraw draws the cached crop and the oval outline only while this is true; applyCrop and
	 * adjustPreview clear it.
	 */
	boolean drawSelection = false;
	boolean tracking = false;
	boolean loaded = false;

	/**
	 * Recorded by setBitmap; when true, the selection is created later by onDraw's initSelection
	 * instead of immediately.
	 */
	boolean deferred = false; // true if selection setup was deferred
	/**
	 * Accumulated rotation in degrees, always one of 0, 90, 180 or 270, so applyEffect mode 11 can
	 * turn a freshly reloaded original to match sourceBitmap.
	 */
	int rotation = 0; // 0 - no rotation

	int outlineColor = 0;
	/**
	 * Compared in loadBitmap against width times height times 4; 4000000 bytes allows about one
	 * million ARGB pixels.
	 */
	long pixelBudget = 4000000; // bytes, 4 per pixel
	float downscale = 1.0f; // reduce resolution to stay within pixel budget

	/**
	 * In selection mode, onDraw rebuilds cachedBitmap when either this or cacheDirty is set.
	 * onDraw clears this flag, and renderCrop clears cacheDirty.
	 */
	boolean renderPending = true; // cachedBitmap needs recompute
	boolean cacheDirty = false; // cachedBitmap must be regenerated

	// Full-size mode layers
	Bitmap effectBitmap = null; // filter applied to entire bitmap
	/**
	 * Same size as the source, so it lines up with it pixel for pixel. Its alpha serves as the
	 * mask through which effectBitmap is shown and merged.
	 */
	Bitmap strokeLayer = null; // drawing layer to be filtered
	Bitmap spareBitmap = null;

	/**
	 * Zoom-scaled, filtered and disc-masked copy of the area under the selection, produced by
	 * renderCrop(false).
	 */
	Bitmap cachedBitmap = null; // cached result of the last frame which uses selection

	// Dynamic effect parameters
	float[] filterParams = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}; // parameter array
	/**
	 * drawLine scales this by the stroke layer's width and the zoom; in full-size mode
	 * adjustPreview also uses it as the target selection height.
	 */
	float brushSize = BasicActivity.smallSize; // stroke width

	int mode = 0;
	int marker = 0;
	float hardness = 0.5f;
	/**
	 * previewScale equal to 1.0 means no size is saved. Otherwise savedHeight holds the selection
	 * height from before adjustPreview shrank it to brush size, so it can be restored.
	 */
	float previewScale = 1.0f; // preview zoom
	float savedHeight = 0;
	
	// Minimum width and height of a loadable image
	int minImageSize = 60;
	int[] channelCounts = new int[3];
	boolean eraseMode = false;
	/**
	 * Source-pixel corner of the last crop made by renderCrop(true); applyCrop draws the filtered
	 * crop back at this point.
	 */
	int cropOffsetX = 0;
	int cropOffsetY = 0;
	Rect previousRect = new Rect();
	Rect currentRect = new Rect();
	ViewportRect backupSelection = new ViewportRect(this);

	int maxPixelCount = 4000000;

	float overlayScale = 1.0f;
	/**
	 * Screen side over image side when the image is smaller than the screen, otherwise 1.
	 * layoutBitmap multiplies it with downscale into displayScale.
	 */
	float fitScale = 1.0f;

	/**
	 * Both constructors run initView, which needs an Activity context.
	 */
	public CustomImageView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	public CustomImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Doubles the sample size while both sides, divided by it, still exceed the request, so the
	 * result is a power of two. Example: 4000 by 3000 with a request of 1000 by 750 gives 2, then
	 * 4, and stops because 4000/4 is no longer above 1000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// Raw image height and width
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(height > reqHeight || width > reqWidth) 
		{
			// Double the sample size until either dimension reaches the requested size
			while((height/inSampleSize) > reqHeight && (width/inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Accepts null and ignores any failure while closing, so it can be used in cleanup paths.
	 */
	public static void closeStream(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch(Exception e) {}
		}		
	}
	
	/**
	 * Reads the display size through the Activity's window manager, styles the dashed selection
	 * outline, and routes touch input through TransformTouchListener to an ImageGestureListener
	 * bound to this view.
	 */
	private void initView()
	{
		// Capture device metrics and orientation
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// In landscape, widthPixels is the long side, so the values are swapped to keep
		// screenWidth as the portrait width.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;			
		}
		else
		{
			screenHeight = metrics.widthPixels;
			screenWidth = metrics.heightPixels;
		}

		aspectRatio = screenWidth / screenHeight;
		
		// Selection outline style
		outlineColor = Color.parseColor("#278aaf");
		
		outlinePaint.setColor(outlineColor);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
		outlinePaint.setStrokeWidth(0);
		// Dashes of 20 pixels separated by gaps of 20 pixels.
		outlinePaint.setPathEffect(new DashPathEffect(new float[] {20, 20}, 0));
		outlinePaint.setAntiAlias(true);
		outlinePaint.setDither(true);

		TransformTouchListener touchListener = new TransformTouchListener(metrics.density);
		touchListener.setListener(new ImageGestureListener(this));
		setOnTouchListener(touchListener);		
	}

	// Ensure selection respects minimum size and bounds
	final void resetSelection()
	{
		// Enlarges a selection narrower than 20 units, for example width 10 scaled by 2. It then
		// hands imageRect to the selection's fitToBounds and clampToBounds.
		if (selection.width < 20.0f)
		{
			selection.scaleBy(20.0f/selection.width, true);
		}
		
		// Check if selection fits within the viewport
		selection.fitToBounds(imageRect);
		selection.clampToBounds(imageRect);
	}

	// Deferred layout computation
	@SuppressLint("ServiceCast")
	private void layoutBitmap()
	{
		// Runs only while layoutReady is false. With no source bitmap it changes nothing and
		// leaves the flag clear, so a later call retries.
		if(!layoutReady)
		{
			if(sourceBitmap!=null)
			{
				if(viewBitmap!=null)
				{
					if(!viewBitmap.isRecycled())
					{
						// The old viewport buffer is released before a new one sized for this
						// image replaces it.
						viewBitmap.recycle();
						viewBitmap=null;
					}
				}

				// Compute viewport dimensions from bitmap aspect ratio
				int viewportWidth = 0;
				int viewportHeight = 0;

				int width = sourceBitmap.getWidth();
				int height = sourceBitmap.getHeight();
				float bitmapRatio = (float) width/(float) height;

				// An image relatively wider than the screen fills the viewport's width, and the
				// viewport's height is stretched to the screen ratio. Example: ratio 0.5625 and a
				// 1080 by 720 image give a 1080 by 1920 viewport with imageRect from y 600 to
				// 1320.
				if(aspectRatio<bitmapRatio) // need to fill empty space conforming to screen ratio
				{
					viewportWidth = width;
					viewportHeight = (int)(viewportWidth / aspectRatio);					
				}
				else
				{
					viewportHeight = height;
					viewportWidth = (int) (viewportHeight * aspectRatio);					
				}

				viewBitmap = Bitmap.createBitmap(viewportWidth, viewportHeight, Config.ARGB_8888);
				viewCanvas = new Canvas(viewBitmap);

				// Determine final layout
				if(aspectRatio<bitmapRatio) // fill top/bottom empty space
				{
					// Image fills the width
					imageRect.left = 0;
					imageRect.right = width;
					// Maps viewport pixels to screen pixels. For example, a 540-pixel-wide image
					// on a 1080-pixel screen has fitScale 2 and downscale 1, so it is drawn at
					// 1080.
					displayScale = downscale*fitScale;

					viewRect.left = 0;
					viewRect.right = width*displayScale;

					imageRect.top = viewportHeight/ 2.0f - height/ 2.0f;
					imageRect.bottom = imageRect.top + height;

					// Centres the scaled viewport vertically on the screen.
					viewRect.top = (screenHeight - viewportHeight*displayScale)/ 2.0f;
					viewRect.bottom = screenHeight - viewRect.top;
				}
				else // fill left/right empty space
				{
					// Image fills the height
					imageRect.top = 0;
					imageRect.bottom = height;
					displayScale = downscale*fitScale;

					// Centres the image horizontally in a viewport that matches its height.
					imageRect.left = viewportWidth/ 2.0f - width/ 2.0f;
					imageRect.right = imageRect.left + width;

					viewRect.left = (screenWidth - viewportWidth*displayScale)/ 2.0f;
					viewRect.right = screenWidth - viewRect.left;
					viewRect.top = 0;
					viewRect.bottom = height*displayScale;
				}

				bitmapWidth = width;
				bitmapHeight = height;
				// Later draws skip layout until rotate, onSizeChanged or setBitmap clears the flag
				// again.
				layoutReady = true;
			}

		}
	}

	// Initialize the selection bounds
	final private boolean fitSelection()
	{
		// Ensure the image has non-zero height
		if (imageRect.height() == 0)
		{
			// Before layout, imageRect is empty; returning false lets initSelection retry on the
			// next frame.
			return false;
		}

		// Determine selection size
		float baseSize = 0;
		if (imageRect.width() < imageRect.height())
		{
			baseSize = imageRect.width();
		}
		else
		{
			baseSize = imageRect.height();
		}

		// The selection is a square whose side is 60% of the shorter side of imageRect, centred in
		// it. Example: a 1080 by 720 rect at top 600 gives a 432 square at (324, 744).
		float width = (float) (baseSize * 0.6);
		float height = (float) (baseSize * 0.6);

		float left = imageRect.left + (imageRect.width() - width) / 2.0f;
		float top = imageRect.top + (imageRect.height() - height) / 2.0f;

		selection.setRect(left, top, width, height);
		resetSelection();

		return true;
	}

	/**
	 * Does nothing once a selection has been placed successfully.
	 */
	private void initSelection()
	{
		if(!selectionReady)
		{
			if(fitSelection())
			{
				selectionReady = true;
			}
		}
	}

	/**
	 * The matrix scales by 1/scale, so scale 1 is a plain crop and scale 1/zoom enlarges by zoom.
	 * For example, zoom 2 turns a 100 by 100 crop into 200 by 200, with bilinear filtering.
	 */
	public Bitmap cropAndScale(Bitmap bitmap, int width, int height, int cropX, int cropY, float scale)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(1/scale, 1/scale);

		return Bitmap.createBitmap(bitmap, cropX, cropY, width, height, matrix, true);
	}

	// Load bitmap from file (or the placeholder resource) and downscale it to fit the screen and the pixel budget
	public Bitmap loadBitmap(String path, float splitRatio, boolean isResource)
	{
		// Besides returning the bitmap, this sets fitScale and downscale, which layoutBitmap
		// multiplies into displayScale. The reload in applyEffect mode 11 changes them too.
		// Returns null when either side is under minImageSize or decoding fails.
		Bitmap bitmapResult = null;

		InputStream inputStream = null;
		File file = null;
		try
		{
			// Decode bitmap dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();

			// Size only
			options.inJustDecodeBounds = true;

			// Read bitmap header
			if(isResource)
			{
				// With inJustDecodeBounds set, only outWidth and outHeight are filled in; no
				// pixels are allocated.
				BitmapFactory.decodeResource(getResources(), R.drawable.no_image, options);
			}
			else
			{
				// Raw dimensions
				file = new File(path);
				inputStream = new FileInputStream(file);
				BitmapFactory.decodeStream(inputStream, null, options);
			}

			// Images below the minimum size are not loaded
			if (options.outWidth >= minImageSize && options.outHeight>=minImageSize)
			{
				// The bounds pass has consumed the stream, so it is closed and a fresh one is
				// opened for the real decode.
				closeStream(inputStream);
				try
				{
					if (!isResource)
					{
						inputStream = new FileInputStream(file);
					}

					// Scaling depends on screen size and original dimensions

					int modifiedWidth, modifiedHeight = 0;
					float ratio = (float) options.outWidth / (float) options.outHeight;

					// Example on a 1080 by 1920 screen: a 3000 by 4000 image has ratio 0.75, above
					// 0.5625, so it is fitted to 1080 by 1440 with fitScale 1.
					if (ratio > CustomImageView.screenWidth / screenHeight)
					{
						// Image takes entire width
						if (CustomImageView.screenWidth < options.outWidth)
						{
							// Screen narrower than image
							modifiedWidth = (int) (CustomImageView.screenWidth);
							modifiedHeight = (int) (modifiedWidth / (float) options.outWidth * options.outHeight);
							fitScale = 1.0f;
						}
						else
						{
							// Screen wider than image
							modifiedWidth = options.outWidth;
							modifiedHeight = options.outHeight;
							// A smaller image keeps its size, and fitScale records the enlargement
							// needed to fill the screen. For example, 540 wide on 1080 gives 2.
							fitScale = CustomImageView.screenWidth/ options.outWidth;
						}					
					}
					else
					{
						// Image takes entire height
						if (screenHeight < options.outHeight)
						{
							// Screen shorter than image
							modifiedHeight = (int) (screenHeight);
							modifiedWidth = (int) (modifiedHeight / (float) options.outHeight * options.outWidth);
							fitScale = 1.0f;
						}
						else
						{
							// Screen taller than image
							modifiedHeight = options.outHeight;
							modifiedWidth = options.outWidth;
							fitScale = screenHeight/ options.outHeight;
						}				
					}

					// Downscale if the bitmap exceeds the pixel budget
					if (modifiedWidth * modifiedHeight * 4 > pixelBudget) // 4 bytes/pixel
					{
						// Compute downscale to match pixel budget: each side by the root of the area ratio
						downscale = (float) Math.sqrt(modifiedWidth * modifiedHeight * 4 / (float) pixelBudget);
						// Continuing the example: 1080 times 1440 times 4 is 6220800 bytes, so
						// downscale is the square root of 1.5552, about 1.247. The int compound
						// division truncates the result to 866 by 1154.
						modifiedWidth /= downscale;
						modifiedHeight /= downscale; 
					}
					else
					{
						downscale = 1.0f;
					}

					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inMutable = true;

					// Scale to desired resolution
					if (!isResource) // Use Bitmap scaling
					{
						// The file is fully decoded and then resized. The resource path first
						// subsamples with calculateInSampleSize to decode a smaller bitmap.
						bitmapResult = Bitmap.createScaledBitmap(
								BitmapFactory.decodeStream(inputStream, null, op), modifiedWidth, modifiedHeight, true);
					}
					else
					{
						op.inSampleSize = calculateInSampleSize(options, modifiedWidth, modifiedHeight);
						bitmapResult = Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(getResources(), R.drawable.no_image, op), modifiedWidth, modifiedHeight, true);
					}
				}
				catch (Exception e)
				{
					// Any failure leaves bitmapResult null, which callers treat as a missing
					// image.
					e.printStackTrace();
				}
				catch (Throwable t)
				{
					// Errors such as running out of memory leave the result empty
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// For a resource, no stream is ever opened.
			if (!isResource)
			{
				closeStream(inputStream);
			}
		}

		return bitmapResult;		
	}

	/**
	 * The selection is refitted only when selection.isEmpty() reports true; postInvalidate may be
	 * called from any thread.
	 */
	public void refresh()
	{	
		// The selection is refitted only when selection.isEmpty() reports true. postInvalidate may
		// be called from any thread.
		if(selection.isEmpty())
		{
			if (fitSelection())
			{
				resetSelection();
			}
		}	

		postInvalidate();
	}

	public void drawLine(float x1, float y1, float x2, float y2, boolean pointFlag)
	{
		if(pointFlag)
		{
			// A single tap becomes a one-pixel segment, which the round cap draws as a dot.
			x1=x2+1;
			y1=y2+1;
		}

		Canvas imageCanvas = new Canvas(strokeLayer);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		// Width grows with the layer's resolution and shrinks with zoom, so a stroke covers the
		// same screen size at any zoom. Example: a 1200-pixel-wide layer gives brushSize times 3
		// divided by zoom.
		float strokeWidth = brushSize*(strokeLayer.getWidth()/600f)* 1.5f/zoom;
		paint.setStrokeWidth(strokeWidth);

		// Set pen or eraser
		if(!eraseMode)
		{
			paint.setColor(Color.BLUE);
		}
		else
		{
			paint.setAntiAlias(true);
			// CLEAR erases existing stroke pixels, so the effect is hidden there again.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		paint.setStrokeCap(Paint.Cap.ROUND);
		// A blur of half the stroke width feathers the mask edge, so the merged effect blends
		// softly into the source.
		paint.setMaskFilter(new BlurMaskFilter(strokeWidth/2, BlurMaskFilter.Blur.NORMAL));

		// Convert view coordinates to bitmap coordinates
		x1 = (int) ((-(imageRect.right-imageRect.left)/2f + (imageRect.right-imageRect.left)*zoom/2f + x1 - offsetX)/zoom);
		// Undoes onDraw's zoom about the image centre, with x measured from imageRect's left and y
		// from its top, and truncates to whole pixels. Example: width 1000, zoom 2, no offset, x
		// 500 gives (-500 + 1000 + 500) / 2 = 500, so the centre stays fixed.
		y1 = (int)((-(imageRect.bottom - imageRect.top)/2f + (imageRect.bottom-imageRect.top)*zoom/2f + y1 - offsetY)/zoom);
		x2 = (int) ((-(imageRect.right - imageRect.left)/2f + (imageRect.right-imageRect.left)*zoom/2f + x2 - offsetX)/zoom);
		y2 = (int) ((-(imageRect.bottom-imageRect.top)/2f + (imageRect.bottom - imageRect.top)*zoom/ 2f+ y2 - offsetY)/zoom);

		Path path=new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);

		imageCanvas.drawPath(path, paint);
	}

	/**
	 * Used after rotation for a bitmap already in memory. Unlike loadBitmap, it always fits to the
	 * screen side without capping at 1 and resets downscale to 1. Example: 810 by 1080 on a 1080
	 * by 1920 screen gives 1080/810, about 1.33.
	 */
	public void computeFitScale(int width, int height)
	{
		float ratio = (float) width/ (float) height;

		if (ratio > CustomImageView.screenWidth / screenHeight)
		{
			// Image takes entire width
			fitScale = CustomImageView.screenWidth/ width;
		}
		else
		{
			// Image takes entire height
			fitScale = screenHeight/ height;
		}			

		downscale = 1.0f;
	}

	// Rotate the image by 90 degrees either way
	public void rotate(boolean rotateRight)
	{
		// Rotation matrix
		Matrix rotationMatrix = new Matrix();

		float angle = 0;
		if(rotateRight)
		{
			angle = 90;
		}
		else
		{
			angle = 270;
		}

		// Keeps rotation equal to the old value plus the angle, modulo 360.
		switch(rotation)
		{
		case 0:				
			rotation = (int)angle;
			break;	

		case 90:
			if(rotateRight)
			{
				rotation = 180;
			}
			else
			{ 
				rotation = 0;
			}
			break;

		case 180:
			if(rotateRight)
			{
				rotation = 270;
			}
			else
			{
				rotation=90;
			}
			break;

		case 270:
			if(rotateRight)
			{
				rotation=0;
			}
			else
			{
				rotation=180;
			}
			break;
		}

		rotationMatrix.postRotate(angle);

		Bitmap rotatedBitmap =Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotationMatrix, true);

		if(sourceBitmap != null && !sourceBitmap.isRecycled())
		{
			sourceBitmap.recycle();
			sourceBitmap = null;				
		}		

		// A mutable copy is required because applyCrop draws into sourceBitmap through a Canvas.
		sourceBitmap=rotatedBitmap.copy(Config.ARGB_8888, true);

		// Release memory
		if(rotatedBitmap!=null && !rotatedBitmap.isRecycled())
		{     
			rotatedBitmap.recycle();
		}

		// The width and height have swapped, so every derived layer is discarded.
		if (cachedBitmap != null && !cachedBitmap.isRecycled())
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (effectBitmap != null && !effectBitmap.isRecycled())
		{
			effectBitmap.recycle();
			effectBitmap = null;
		}

		if (strokeLayer != null && !strokeLayer.isRecycled())
		{
			strokeLayer.recycle();
			strokeLayer = null;
		}

		// fitScale must be recomputed before layoutBitmap, which reads it into displayScale. Zoom
		// and pan are then reset, and the selection is pulled back inside the new imageRect.
		computeFitScale(sourceBitmap.getWidth(), sourceBitmap.getHeight());
		cacheDirty = true;
		renderPending = true;
		layoutReady = false;
		layoutBitmap();
		zoom = 1.0f;
		offsetX = 0; offsetY = 0;		
		resetSelection();
	}

	// createLayer: recreate the stroke layer; render: invalidate afterwards
	void applyEffect(boolean createLayer, boolean render)
	{
		// The previous effect is always discarded; strokeLayer is replaced only when createLayer
		// is true, so strokes survive a plain recompute.
		if(effectBitmap != null && !effectBitmap.isRecycled()) {
			effectBitmap.recycle();
			effectBitmap = null;
		}

		if(strokeLayer!=null && createLayer)
		{
			if(!strokeLayer.isRecycled())
			{
				strokeLayer.recycle();
			}

			strokeLayer = null; 
		}

		if(createLayer)
		{
			strokeLayer=Bitmap.createBitmap((int)bitmapWidth, (int)bitmapHeight, Config.ARGB_8888);
			strokeLayer.eraseColor(Color.TRANSPARENT);
		}

		// Modes without a case leave effectBitmap null.
		switch (BasicActivity.currentMode)
		{
		case 3:
			effectBitmap = BitmapFilters.diffuse(sourceBitmap, filterParams[1], 1.0f);
			break;

		case 5:
			effectBitmap = BitmapFilters.boxBlur(sourceBitmap, filterParams[1], 1.0f);
			break;

		case 8:
		case 12:
		case 13:
			effectBitmap = BitmapFilters.smear(sourceBitmap, (int)filterParams[1], (int)filterParams[2], 0, 0.5f,
					0, filterParams[6], 0.5f, false);
			break;

		case 9:
			effectBitmap = BitmapFilters.desaturate(sourceBitmap, filterParams[1]);
			break;

		case 10:
			effectBitmap = BitmapFilters.tritone(sourceBitmap, BasicActivity.colors[0], BasicActivity.colors[1],
					BasicActivity.colors[2]);
			break;

		case 11:
			// Rebuilds the effect from the picture on disk, falling back to the placeholder.
			// loadBitmap also overwrites fitScale and downscale here.
			effectBitmap = loadBitmap(imagePath, 1.0f, false); // Attempt to load original
			if(effectBitmap == null) // File may be unavailable
			{
				effectBitmap = loadBitmap(imagePath, 1.0f, true); // Load placeholder image
			}

			// Rotate to match the current rotation
			Matrix matrix =new Matrix();
			// Turns the reloaded image by the accumulated rotation so it lines up with
			// sourceBitmap.
			matrix.postRotate(rotation);
			Bitmap temp =Bitmap.createBitmap(effectBitmap, 0, 0, effectBitmap.getWidth(), effectBitmap.getHeight(), matrix, true);

			if(effectBitmap != null && !effectBitmap.isRecycled())
			{
				effectBitmap.recycle();
				effectBitmap = null;
			}

			effectBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);

			if(temp != null && !temp.isRecycled())
			{    
				temp.recycle();
			}

			break;
		}


		if(render)
		{
			invalidate();
		}
	}

	/**
	 * Calls resetSelection only when some edge of the selection lies outside imageRect.
	 */
	void keepSelectionInBounds()
	{
		// Check if selection is within bounds
		if(selection.x < imageRect.left || (selection.x + selection.width) > imageRect.right
				|| selection.y < imageRect.top || (selection.y + selection.height) > imageRect.bottom)
		{
			resetSelection();
		}
	}

	// Update selection angle when parameter changes
	public void updateSelectionAngle(boolean released)
	{
		float maxAngle = 180.0f;
		if(BasicActivity.currentMode == 1) {maxAngle = 360.0f; }	

		switch(BasicActivity.currentMode)
		{			
		case 1:
			// The angle is stored negated, and onDraw rotates by -selection.angle, so the oval
			// turns by the parameter itself.
			selection.angle = -filterParams[1];
			break;

		case 2:
			float angle = -360.0f;
			// With maxAngle 180, this reduces to half of the parameter. Example: 90 gives 450
			// times 0.5 minus 180, which is 45, stored as -45.
			float value = (filterParams[1]-angle)*2*maxAngle/720.0f - maxAngle;
			selection.angle = -value;	
			break;
		}	

		// The preview re-renders on the next frame. released also forces the cache to
		// regenerate.
		renderPending = true;
		// released also forces the cache to be regenerated.
		if(released) {cacheDirty = true; }
		invalidate();
	}

	public Bitmap renderCrop(boolean atSourceSize)
	{
		Bitmap target = null;

		// In mode 0, null is returned and the cache flags are left unchanged.
		if(BasicActivity.currentMode != 0)
		{
			int cropWidth = (int)(selection.width);
			int cropHeight = (int)(selection.height);
			int cropX = (int)selection.x;
			int cropY = (int)selection.y;

			// Box of the zoomed source bitmap, centred on imageRect as onDraw draws it.
			float top = (imageRect.bottom + imageRect.top)/2f - bitmapHeight*zoom/2f;
			float left = (imageRect.right + imageRect.left)/2f - (bitmapWidth*zoom)/2f;
			float bottom = (imageRect.bottom + imageRect.top)/2f + (bitmapHeight*zoom)/2f;
			float right = (imageRect.right + imageRect.left)/2f + (bitmapWidth*zoom)/2f;

			// Selection position in source bitmap coordinates
			float x = ((right - left)/2f - ((imageRect.right + imageRect.left)/2f - cropX) - offsetX)/zoom;
			// Maps the selection's viewport corner into source pixels. Example: a 1000-pixel
			// bitmap in imageRect 0 to 1000 at zoom 2, no offset, cropX 500 gives (1000 - 500 +
			// 500) / 2 = 500.
			float y = ((bottom - top)/2f - ((imageRect.bottom + imageRect.top)/2f - cropY) - offsetY)/zoom;

			cropX = (int)x;
			cropY = (int)y;

			if(atSourceSize)
			{
				cropOffsetX = cropX;
				cropOffsetY = cropY;
			}

			// The selection covers width/zoom source pixels on screen, so the crop is that large.
			Bitmap source = cropAndScale(sourceBitmap, (int)(cropWidth/zoom), (int)(cropHeight/zoom), 
					cropX, cropY, 1.0f);
			Bitmap resized;

			// Apply filters
			switch(BasicActivity.currentMode)
			{			
			case 1:
				resized = BitmapFilters.twirl(source, (int)filterParams[1]);
				break;

			case 2:
				resized = BitmapFilters.inout(source, filterParams[1], filterParams[2]);
				break;

			case 6:
				resized = BitmapFilters.marble(source, filterParams[1], filterParams[2], 
						1.0f /*scaleXY*/, filterParams[4]);
				break;

			case 7:
				resized = BitmapFilters.ripple(source, 0, filterParams[2], filterParams[3], filterParams[4], filterParams[5]);
				break;

			default:
				resized = null;
				break;
			}

			// With atSourceSize the result stays at source resolution. Otherwise it is enlarged by
			// zoom for display.
			if (atSourceSize)
			{
				// Used by applyCrop: the filtered crop stays at source resolution so it can be
				// pasted back one to one.
				target = Bitmap.createBitmap(resized, 0, 0, source.getWidth(), source.getHeight(), null, true);
			}
			else
			{
				// Scale 1/zoom enlarges the crop back to the selection's on-screen size.
				target = cropAndScale(resized, source.getWidth(), source.getHeight(), 0, 0,  1.0f/zoom);
			}		

			if(!BasicActivity.isFullSize)
			{			
				// Mask the result with a disc
				Paint paint = new Paint(strokePaint);
				paint.setColor(Color.BLUE);
				paint.setDither(true);
				paint.setAntiAlias(true);			
				paint.setStyle(Style.FILL);

				Bitmap mask = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Config.ARGB_8888);				
				mask.eraseColor(Color.TRANSPARENT);

				Canvas canvas = new Canvas(mask);
				// A filled disc whose diameter is the target's width, centred on the target.
				canvas.drawCircle(target.getWidth()/2, target.getHeight()/2, target.getWidth()/2, paint);

				// This changes strokePaint itself. onDraw resets strokePaint from outlinePaint
				// before each outline pass.
				drawMatrix.reset();

				strokePaint.setStyle(Style.FILL);
				// SRC_IN keeps only the target pixels that fall inside the disc, replacing the
				// target with a round, transparent-cornered crop.
				strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(target, drawMatrix, strokePaint); 

				if(target != null && !target.isRecycled())
				{                    
					target.recycle();
				}	

				target = mask;
			}

			cacheDirty = false;		
		}

		return target;
	}

	public void applyCrop()
	{
		if(!BasicActivity.isFullSize)
		{
			// No selection
			if(cachedBitmap == null)
			{
				// Nothing is applied until onDraw has produced a cached crop.
				return;
			}				

			// The crop is rendered again at source size, and its source-pixel corner is stored in
			// cropOffsetX and cropOffsetY.
			Bitmap target = renderCrop(true); 			
			drawMatrix.reset();
			drawMatrix.postTranslate(cropOffsetX, cropOffsetY);
			Canvas canvas = new Canvas(sourceBitmap);
			canvas.drawBitmap(target, drawMatrix, null);

			if(target != null && !target.isRecycled())
			{
				target.recycle();
			}

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas = new Canvas(sourceBitmap);
			drawMatrix.reset();
			drawMatrix.postScale(1.0f/zoom, 1.0f/zoom);
			// The selection corner is converted into source pixels measured from imageRect's
			// corner, and cachedBitmap is shrunk by zoom to fit there.
			drawMatrix.postTranslate(
					( -(imageRect.right - imageRect.left)/2 + ((imageRect.right - imageRect.left)*zoom)/2 + selection.x - offsetX - imageRect.left)/zoom,
					( -(imageRect.bottom - imageRect.top)/2 + ((imageRect.bottom - imageRect.top)*zoom)/2 + selection.y - offsetY - imageRect.top)/zoom
					);

			canvas.drawBitmap(cachedBitmap, drawMatrix, paint);

			// Release memory
			if(cachedBitmap!=null)    
			{
				if(!cachedBitmap.isRecycled())
				{
					cachedBitmap.recycle();   
				}

				cachedBitmap = null;           
			}

			if(!BasicActivity.isFullSize)
			{
				cacheDirty = true;
			}

			invalidate();

			// The oval stays hidden until drawSelection is set again.
			drawSelection = false;
		}
		else
		{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);

			Paint pnt = new Paint();
			pnt.set(paint);
			pnt.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			drawMatrix.reset();

			// Keep the effect only where strokes were drawn, then merge into the source
			Canvas canvas = new Canvas(strokeLayer);
			// SRC_IN replaces the stroke pixels with effect pixels at the strokes' alpha,
			// including the blurred edges.
			canvas.drawBitmap(effectBitmap, drawMatrix, pnt);

			canvas = new Canvas(sourceBitmap);
			// Both bitmaps share one size, so the masked effect merges at the origin.
			canvas.drawBitmap(strokeLayer, 0, 0, paint);

			// A fresh empty stroke layer, and an effect recomputed from the updated source, let
			// later strokes build on the result.
			applyEffect(true, true);

			invalidate();
		}
	}

	public void adjustPreview()
	{	
		// Mode 0 has no selection effect, so the cache is dropped and neither flag asks for a
		// rebuild.
		if(BasicActivity.currentMode == 0)
		{
			// Clear selection
			if(cachedBitmap != null && !cachedBitmap.isRecycled())
			{
				cachedBitmap.recycle();
				cachedBitmap = null;
			}

			renderPending = false;
			cacheDirty = false;
		}
		else
		{
			if(!BasicActivity.isFullSize)
			{						
				if(previewScale!=1.0f)
				{
					// Restores the height saved when full-size mode shrank the selection. Example:
					// 40 back to 400 scales by 10.
					selection.scaleBy(savedHeight/ selection.height, false);

					resetSelection();
					previewScale = 1.0f;
					savedHeight = 0;
				}						

				renderPending = true;
				cacheDirty = true;
			}
			else // Full-screen
			{				
				// Shrinks the selection so its height equals brushSize. Example: height 400 and
				// brushSize 40 give 0.1, and 400 is saved the first time.
				float scale = brushSize/ selection.height;

				if(previewScale == 1.0f)
				{
					previewScale = scale;
					savedHeight = selection.height;
				}

				selection.scaleBy(scale, false);
				resetSelection();
			}
		}	

		drawSelection = false;
		invalidate();
	}

	// Release memory
	public void releaseResources()
	{
		// Clear pointers
		imageRect = null;

		// imageRect, selection, the paints and the matrix become null, so no layout, drawing or
		// selection method may run after this call.
		selection=null;

		if(viewBitmap!=null && !viewBitmap.isRecycled())
		{         
			viewBitmap.recycle();
			viewBitmap = null;
		}

		// Clear pointers
		viewCanvas = null;

		if(sourceBitmap!=null && !sourceBitmap.isRecycled())
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}	

		strokePaint = null;
		drawMatrix = null;
		ovalRect = null;
		tempRect = null;
		clearPaint = null;
		previousRect = null;
		currentRect = null;
		backupSelection = null;
		outlinePaint = null;

		context = null;
		tapListener = null;
		releaseListener = null;
		filterParamsListener = null;  
		viewRect = null;

		if(cachedBitmap!=null && !cachedBitmap.isRecycled())
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if(effectBitmap != null && !effectBitmap.isRecycled())
		{
			effectBitmap.recycle();
			effectBitmap = null;
		}

		if(strokeLayer!=null && !strokeLayer.isRecycled())
		{
			strokeLayer.recycle();
			strokeLayer = null;
		}

		if(spareBitmap!=null && !spareBitmap.isRecycled())
		{
			spareBitmap.recycle();
			spareBitmap = null;
		}  		
	}

	@SuppressLint("DrawAllocation")
	@Override 
	public void onDraw(Canvas canvas) 
	{
		if(sourceBitmap != null && !sourceBitmap.isRecycled())
		{
			super.onDraw(canvas); 
			// The order matters: layout fills imageRect, which fitSelection needs, and the bounds
			// check needs a selection.
			layoutBitmap();
			initSelection();
			keepSelectionInBounds();

			if(canvas != null && viewBitmap != null && viewCanvas != null)
			{
				// The viewport is cleared each frame so nothing from the previous frame remains.
				viewBitmap.eraseColor(Color.TRANSPARENT);
				drawMatrix.reset();

				// Selection outline
				if(outlineVisible)
				{
					// Border guide
					strokePaint.set(outlinePaint);
					strokePaint.setAntiAlias(true);
					strokePaint.setStrokeWidth(0);
					strokePaint.setStyle(Style.FILL);

					// Disc guide	
					clearPaint.set(outlinePaint);
					clearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
					clearPaint.setStrokeWidth(0);
					clearPaint.setStyle(Style.FILL);

					// Selection dimensions
					float width = this.selection.width;
					int w = (int)(width/2f);
					float height = this.selection.height;
					int h = (int)(height/2f);

					int croppedWidth = (int)(this.selection.width);
					int croppedHeight = (int)(this.selection.height);

					// Bitmap & mask
					if((renderPending || cacheDirty) && !BasicActivity.isFullSize)
					{
						// Only renderPending is cleared here; renderCrop clears cacheDirty.
						renderPending = false; 
						if(cachedBitmap != null && !cachedBitmap.isRecycled())
						{
							cachedBitmap.recycle();
							cachedBitmap = null;
						}					

						cachedBitmap = renderCrop(false);
					}

					// Display image
					drawMatrix.reset();				
					// Scales about the centre of imageRect. Example: bitmapWidth 1000, imageRect 0
					// to 1000, zoom 2 gives a translation of -500, so the source spans -500 to
					// 1500 with its centre still at 500.
					drawMatrix.postScale(zoom, zoom);			
					drawMatrix.postTranslate(
							-bitmapWidth*zoom/2 + (imageRect.right + imageRect.left)/2 + offsetX, 
							-bitmapHeight*zoom/2 + (imageRect.bottom + imageRect.top)/2 + offsetY
							);	

					viewCanvas.drawBitmap(sourceBitmap, drawMatrix, null);

					// Release cache in full-screen mode
					if (BasicActivity.isFullSize && cachedBitmap != null)
					{
						// Full-size mode never shows the selection crop, so the memory is freed.
						if (!cachedBitmap.isRecycled())
						{
							// Free memory
							cachedBitmap.recycle();
						}
						cachedBitmap = null;
					}

					// Full-screen display
					if(BasicActivity.isFullSize)
					{
						drawMatrix.reset();

						if(zoom==1.0f)
						{
							drawMatrix.postTranslate(imageRect.left, imageRect.top);
						}
						else
						{
							drawMatrix.postScale(zoom, zoom);
							// Same placement as the source, because half the width plus left
							// equals the centre of imageRect.
							drawMatrix.postTranslate(
									-bitmapWidth*zoom/2 + (imageRect.right - imageRect.left)/2 + offsetX + imageRect.left, 
									-bitmapHeight*zoom/2 + (imageRect.bottom - imageRect.top)/2 + offsetY + imageRect.top
									);
						}						

						// Effect visible only where strokes were drawn
						Bitmap filterBitmap = strokeLayer.copy(Bitmap.Config.ARGB_8888, true);
						// A per-frame copy of the stroke mask receives the effect through SRC_IN,
						// so the effect appears only under strokes while strokeLayer keeps its own
						// content.
						Canvas cs = new Canvas(filterBitmap);
						Paint paint = new Paint();
						paint.set(strokePaint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						cs.drawBitmap(effectBitmap, new Matrix(), paint);

						viewCanvas.drawBitmap(filterBitmap, drawMatrix, null);
					}

					// Copy cached bitmap
					if(cachedBitmap!=null && drawSelection)
					{
						drawMatrix.reset();				
						// Centres the cached crop on the selection's centre, which absorbs
						// rounding between its size and the selection's size.
						drawMatrix.postTranslate(
								-cachedBitmap.getWidth()/2 + selection.x + (croppedWidth)/2, 
								-cachedBitmap.getHeight()/2 + selection.y + (croppedHeight)/2
								);

						viewCanvas.drawBitmap(cachedBitmap, drawMatrix, null);
					}

					// Dynamic selection
					if(BasicActivity.currentMode != 0 && !BasicActivity.isFullSize && drawSelection)
					{
						ovalRect.left = selection.centerX() - w;
						ovalRect.right = w + selection.centerX();
						ovalRect.top = selection.centerY() - h;
						ovalRect.bottom = h + selection.centerY();
						
						viewCanvas.save();
						// Rotates the oval about the selection centre by the filter angle; save
						// and restore confine the rotation to this outline.
						viewCanvas.rotate(-selection.angle, selection.centerX(), selection.centerY());
						strokePaint.setStyle(Style.STROKE);						
						viewCanvas.drawOval(ovalRect, strokePaint);
						viewCanvas.restore();
					}
				} // visible 
						
				Matrix matrix = new Matrix();
				// displayScale turns viewport pixels into screen pixels.
				matrix.postScale(displayScale, displayScale);
				canvas.drawBitmap(viewBitmap, matrix, null);
			}
		}		
	}	

	@Override
	public void onSizeChanged(int width, int height, int oldw, int oldh) 
	{
		super.onSizeChanged(width, height, oldw, oldh);

		// Forces a new layout for the current size, then pulls the selection back inside the new
		// imageRect.
		layoutReady = false;
		layoutBitmap();	
		resetSelection();
	} 

	// Set bitmap as image source
	public void setBitmap(boolean deferSelection) 
	{
		// Without a loaded source, nothing is reset or laid out.
		if(sourceBitmap != null)
		{
			// Current rotation
			rotation = 0;

			// Clearing the flag makes layoutBitmap run again for the new source even if an earlier
			// image was laid out.
			layoutReady = false; // Update layout
			layoutBitmap();

			// Defer selection setup
			if(deferSelection)
			{
				deferred = true;
			}
			else // Create selection immediately
			{
				initSelection();
				deferred = false;
			}

			// Full-size mode starts unzoomed, with a fresh stroke layer and effect; refresh then
			// posts the redraw.
			if(BasicActivity.isFullSize)
			{
				zoom = 1.0f; offsetX = 0; offsetY = 0;

				applyEffect(true, false);
			}

			refresh();
		}
	}

	// Load image from file
	public void setImageFromFile(String path) 
	{
		// Clear previous image
		if(sourceBitmap != null && !sourceBitmap.isRecycled())
		{			
			// Every layer derived from the previous image is released before loading.
			sourceBitmap.recycle();
			sourceBitmap = null;
		}

		if(cachedBitmap != null && !cachedBitmap.isRecycled())
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if(effectBitmap != null && !effectBitmap.isRecycled())
		{
			effectBitmap.recycle();
			effectBitmap = null;
		}

		if(strokeLayer != null && !strokeLayer.isRecycled())
		{
			strokeLayer.recycle();
			strokeLayer = null;
		} 

		// This sentinel skips reading from disk, and the placeholder below is loaded instead.
		if("NO IMAGE".equals(path))
		{
			sourceBitmap = null;
		}
		else
		{
			sourceBitmap = loadBitmap(path, 1.0f, false);

			if(sourceBitmap == null)
			{
				// After a failed load, imagePath stores this string instead of the unreadable
				// path.
				path = "NO_IMAGE"; 
			}
		}

		cacheDirty = true;
		renderPending = true;
		imagePath = path;

		if(sourceBitmap == null)
		{
			// The placeholder is loaded whenever no bitmap was obtained, which also sets fitScale
			// and downscale for it.
			sourceBitmap = loadBitmap(path, 1.0f, true);
		}

		// Does nothing while layoutReady is still true from an earlier image; setBitmap clears the
		// flag and lays out again.
		layoutBitmap();
	}	

	public void setOnFilterParamsChangedListener(ImageMarker listener)
	{
		// Stores the listener; passing null clears it.
		this.filterParamsListener = listener;
	}	

	public void setOnReleaseListener(ImageTag listener)
	{
		this.releaseListener = listener;
	}

	public void setOnTapListener(OnChangeListener listener)
	{
		this.tapListener = listener;
	}   	
}
