/*
 * An ImageView that, once showResult is set, draws its drawable into an offscreen ARGB bitmap the
 * size of the view and copies that bitmap to the screen. The source bitmap is loaded through
 * setImageFromFile or setImageFromBitmap and shown with showSourceImage, which also sets
 * showResult; until then onDraw draws nothing. The offscreen bitmap and the fitted image rectangle
 * are built on the first draw that passes those checks and reused afterwards.
 */
package com.telderex.photowarp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResultImageView extends ImageView {
   /**
    * Offscreen buffer sized to the view at the first full draw; resultCanvas draws into it.
    */
   private Bitmap resultBitmap = null;
   private Canvas resultCanvas = null;
   /**
    * Area the drawable fills inside the view after the aspect fit, computed by
    * prepareResultBitmap.
    */
   private RectF imageRect = new RectF();
   /**
    * Set after the first prepareResultBitmap, so the buffer is not rebuilt on every draw; nothing
    * resets it.
    */
   private boolean layoutDone = false;
   public  boolean showResult = false;   

   /**
    * Decoded from a file or handed in; replacing it recycles the previous bitmap.
    */
   Bitmap    sourceBitmap  = null;      
   Paint     overlayPaint  = new Paint();
   Matrix    transformMatrix = new Matrix();
   
   public ResultImageView(Context context)
   {
	  super(context);
	  initPaint();
   }
   
   public ResultImageView(Context context, AttributeSet attrs)
   {
	  super(context, attrs);	   
	  initPaint();
   }
   
   public void initPaint()
   {
	  // #88000000 is black at alpha 0x88, about 53% opacity.
	  overlayPaint.setColor(Color.parseColor("#88000000"));
	  overlayPaint.setStyle(Paint.Style.FILL);
	  overlayPaint.setStrokeWidth(0);
	  overlayPaint.setDither(true);
	  overlayPaint.setAntiAlias(true);	   
   }

   
   public void showSourceImage()
   {
	  // Does nothing when no source bitmap is loaded, so showResult stays false and onDraw keeps
	  // returning early.
	  if (sourceBitmap != null)
	  {
	     this.setImageBitmap(sourceBitmap);
	     showResult = true;
	  }
   }
   
   public void prepareResultBitmap()
   {
      // The old buffer is recycled before a new one is created, so its pixel memory is released
      // first.
      if (resultBitmap != null && !resultBitmap.isRecycled())
      {
         resultBitmap.recycle();
         resultBitmap = null;
         System.gc();
      }
      // createBitmap throws if the width or height is zero, so this must run after layout has
      // given the view a size.
      resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                           Bitmap.Config.ARGB_8888);
      
      resultCanvas = new Canvas(resultBitmap);

      // The drawable comes from showSourceImage's setImageBitmap; without one, this call throws.
      Drawable d = this.getDrawable();
      float drawableWidth = d.getIntrinsicWidth();
      float drawableHeight = d.getIntrinsicHeight();      
      float viewWidth = getWidth();
      float viewHeight = getHeight();

      // Example: a 400x300 image in a 1000x1000 view gives imageRatio 1.333 against viewRatio 1.0.
      // The width fills, height = (1.0/1.333)*1000 = 750, top = 125 and bottom = 875.
      float imageRatio = drawableWidth/drawableHeight;
      float viewRatio = viewWidth/viewHeight;
      
      // Fit the drawable inside the view keeping its aspect ratio, centered
      if (imageRatio > viewRatio)
      {
         imageRect.left   = 0;
         imageRect.right  = getWidth();
         float height     = (viewRatio / imageRatio) * getHeight();
         imageRect.top    = (getHeight()-height)/2;
         imageRect.bottom = imageRect.top + height; 
      }
      else
      {
         imageRect.top   = 0;
         imageRect.bottom = getHeight();
         // For a 300x400 image in the same view: width = (0.75/1.0)*1000 = 750, left = 125 and
         // right = 875.
         float width     = (imageRatio / viewRatio) * getWidth();
         imageRect.left  = (getWidth() - width) / 2;
         imageRect.right = imageRect.left + width;
      }
   }
   
   @SuppressLint("DrawAllocation")
   @Override
   public void onDraw(Canvas canvas)
   {
	  // Nothing is drawn, not even the ImageView's own drawable, until showResult is true.
	  if (!showResult)
		 return;
	  
	  if (sourceBitmap == null || sourceBitmap.isRecycled())
		 return;
	  
	  // The ImageView draws its drawable normally first; the buffer is then drawn over it.
	  super.onDraw(canvas);
	  
      // The buffer is built on the first full draw, when getWidth and getHeight hold the laid-out
      // size; later size changes keep that first buffer.
      if (!layoutDone)
      {
         prepareResultBitmap();
         layoutDone = true;
      }

      if (canvas == null || resultBitmap == null || resultCanvas == null)
      {
    	 return;
      }
      
      // Cleared every frame so pixels from the previous frame do not show through.
      resultBitmap.eraseColor(Color.TRANSPARENT);
      
      // The cast relies on the drawable being a BitmapDrawable, which setImageBitmap provides.
      Bitmap b = ((BitmapDrawable) this.getDrawable()).getBitmap();
            
      transformMatrix.reset();
      // Scales the bitmap onto imageRect: a 400-pixel-wide bitmap in a 1000-wide rect scales by
      // 2.5.
      transformMatrix.postScale(imageRect.width()/b.getWidth(),
     		                    imageRect.height()/b.getHeight());
      
      // Centers the scaled image; for a 1000x750 rect in a 1000x1000 view this is (0, 125), the
      // rect's top-left corner.
      transformMatrix.postTranslate((getWidth()-imageRect.width())/2,
    		                         (getHeight()-imageRect.height())/2);     
                 
      resultCanvas.drawBitmap(b, transformMatrix, null);

      // The buffer is the size of the view, so it is drawn at the origin.
      canvas.drawBitmap(resultBitmap, 0, 0, null);
   }
   
   /**
    * The previous source is recycled, so callers must not go on using it. The displayed drawable
    * is not updated here; showSourceImage does that.
    */
   public void setImageFromBitmap(Bitmap bitmap)
   {
      if (sourceBitmap != null && !sourceBitmap.isRecycled())
      {
     	 sourceBitmap.recycle();
     	 sourceBitmap = null;
     	 System.gc();
      }
      
      sourceBitmap = bitmap;      
   }
   
   public void setImageFromFile(String filename)
   {
      if (sourceBitmap != null && !sourceBitmap.isRecycled())
      {
      	 sourceBitmap.recycle();
      	 sourceBitmap = null;
      	 System.gc();
	  }

      // decodeFile returns null when the file cannot be decoded, so sourceBitmap stays null and
      // showSourceImage and onDraw then do nothing.
      sourceBitmap = BitmapFactory.decodeFile(filename);  	  
   }
   

}
