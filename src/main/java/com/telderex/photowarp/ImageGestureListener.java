/*
 * Turns touch gestures on a CustomImageView into pan, zoom, selection and drawing changes,
 * choosing the behavior from the static BasicActivity.currentMode and isFullSize flags. In mode 0,
 * pinch and drag change the view's zoom and offsetX/offsetY, and both then apply the same clamp so
 * the scaled bitmap cannot be pulled past the viewBitmap edges. In other modes, pinch scales and
 * drag moves view.selection and sets renderPending. With isFullSize set, touch-down and drag
 * instead draw line segments in image coordinates. Screen coordinates are divided by displayScale
 * before use.
 */
package com.telderex.photowarp;

import com.telderex.photowarp.gesture.TransformListener;

class ImageGestureListener implements TransformListener
{
	 final CustomImageView view;
	 /**
	  * Upper zoom limit for pinch; onScale also holds zoom at 1 or above, so pan-mode zoom stays
	  * within 1 to 5.
	  */
	 final float maxScale;
	
	 ImageGestureListener(CustomImageView parentView)
	 {
	  view = parentView;
	  this.maxScale = 5.0F;
	 }
	
	 @Override
	 public void onTouchStart()
	 {
	  if (view.tapListener != null)
	  {
	   view.tapListener.onChanged();
	  }
	 }
	 
	 @Override
	 public void onScale(final float scale)
	 {
	  // Pinch does nothing in full-size mode, not even a redraw.
	  if (!BasicActivity.isFullSize){
		  if (BasicActivity.currentMode==0){
			  // Zoom is multiplied by the pinch factor and then clamped; e.g. zoom 4 with scale
			  // 1.5 gives 6, which is held to 5.
			  view.zoom = (view.zoom * scale);
			  if (view.zoom<1)
					view.zoom=1;
			  if (view.zoom>maxScale)
					view.zoom=maxScale;
			  // Offsets grow with the raw pinch factor, and the clamps below pull them back into
			  // range.
			  view.offsetX*=scale;
			  view.offsetY*=scale;
			  float vWidth=view.viewBitmap.getWidth();
			  float vHeight=view.viewBitmap.getHeight();
			  // If the scaled width fits inside the view, the image is centered with offsetX 0.
			  // Otherwise offsetX is limited to plus or minus half the overflow. E.g. bitmapWidth
			  // 400, zoom 2 and vWidth 600 compare a half scaled width of 400 against 300, so
			  // offsetX stays within -100 to 100.
			  if (view.bitmapWidth*view.zoom/2<=vWidth/2)
				  view.offsetX=0;
			  else
			  {
					/*right*/
					if (view.offsetX>view.zoom*view.bitmapWidth/2-vWidth/2)
						view.offsetX=view.zoom*view.bitmapWidth/2-vWidth/2;
					/*left*/
					if (view.offsetX<-view.zoom*view.bitmapWidth/2+vWidth/2)
						view.offsetX=vWidth/2+(-view.zoom * view.bitmapWidth / 2);
			  }
			  // Same rule vertically, using bitmapHeight and the view height.
			  if (view.bitmapHeight*view.zoom/2<=vHeight/2)
				  view.offsetY=0;
			  else
			  {
					/*bottom*/
					if (view.offsetY>view.zoom*view.bitmapHeight/2-vHeight/2)
						view.offsetY=view.zoom*view.bitmapHeight/2-vHeight/2;
					/*top*/
					if (view.offsetY<-view.zoom*view.bitmapHeight/2+vHeight/2)
						view.offsetY=vHeight/2+(-view.zoom * view.bitmapHeight / 2);
			  }
		  }
		  else{ 
			  // Outside pan mode the selection scales about its own center, then resetSelection
			  // runs and renderPending asks for a new render.
			  view.selection.scaleBy(scale, false);
	          view.resetSelection();
	          view.renderPending = true;
		  }
          view.invalidate();
	   }
	 }
	 
	 
	 @Override
	 public void onDown(final float startX, final float startY)
	 {
	  float x, y;
	  if (BasicActivity.isFullSize)
	  {
	   // Converts the touch into image coordinates by undoing displayScale and the imageRect
	   // origin, then draws a zero-length segment at that point.
	   x = startX/view.displayScale-view.imageRect.left;
	   y = startY/view.displayScale-view.imageRect.top;
	   view.drawLine(x, y, x, y, true);
	   view.invalidate();
	  }
	  else
	  {
	   x = startX / view.displayScale;
	   y = startY / view.displayScale;
	   // Moves the selection so its center lands on the touch point, by translating it by the gap
	   // between the point and the current center.
	   view.selection.translateX(x -view.selection.centerX());
	   view.selection.translateY(y- view.selection.centerY());
	  }
	  view.drawSelection = true;
	 }
		
	@Override
	public void onDrag(final int deltaX, final int deltaY, final float fromX,
			final float fromY, final float toX, final float toY) {
		if (BasicActivity.currentMode==0){ //pan
			// The int cast drops fractions; e.g. deltaX 5 at displayScale 2 moves offsetX by 2,
			// not 2.5.
			int dx = (int) (deltaX / view.displayScale);
			int dy = (int) (deltaY / view.displayScale);
			view.offsetX+=dx;
			view.offsetY+=dy;
			float vWidth=view.viewBitmap.getWidth();
			float vHeight=view.viewBitmap.getHeight();
			// Same edge clamp as in onScale, applied after each drag step.
			if (view.bitmapWidth*view.zoom/2<=vWidth/2)
				  view.offsetX=0;
			else
			{
				/*right*/
				if (view.offsetX>view.zoom*view.bitmapWidth/2-vWidth/2)
					view.offsetX=view.zoom*view.bitmapWidth/2-vWidth/2;
				/*left*/
				if (view.offsetX<-view.zoom*view.bitmapWidth/2+vWidth/2)
					view.offsetX=vWidth/2+(-view.zoom * view.bitmapWidth / 2);
			}
			if (view.bitmapHeight*view.zoom/2<=vHeight/2)
				  view.offsetY=0;
			else
			{
				/*bottom*/
				if (view.offsetY>view.zoom*view.bitmapHeight/2-vHeight/2)
					view.offsetY=view.zoom*view.bitmapHeight/2-vHeight/2;
				/*top*/
				if (view.offsetY<-view.zoom*view.bitmapHeight/2+vHeight/2)
					view.offsetY=vHeight/2+(-view.zoom * view.bitmapHeight / 2);
			}
		}
		else{ //normal or full mode
			float oldCenterX;
			float oldCenterY;
			float newCenterX;
			float newCenterY;
			int dx = (int) (deltaX / view.displayScale);
		    int dy = (int) (deltaY / view.displayScale);
			if(!BasicActivity.isFullSize){
				 oldCenterX = (int) view.selection.centerX();
				 oldCenterY = (int) view.selection.centerY();
				 // The selection moves by the truncated delta, then resetSelection runs; drawing
				 // follows later through renderPending.
				 view.selection.x = view.selection.x + dx;
				 view.selection.y = view.selection.y + dy;
				 newCenterX = (int) view.selection.centerX();
				 newCenterY = (int) view.selection.centerY();
				 view.resetSelection();
			}
			else{
				  // A full-size drag draws from the previous to the current touch point in image
				  // coordinates, so consecutive calls join into one continuous line.
				  oldCenterX = fromX/view.displayScale-view.imageRect.left;
				  oldCenterY = fromY/view.displayScale-view.imageRect.top;
				  newCenterX = toX/view.displayScale-view.imageRect.left;
				  newCenterY = toY/view.displayScale-view.imageRect.top;
			}
		    if(!BasicActivity.isFullSize){
		    	view.renderPending = true;
		    }
		    else{
		    	view.drawLine(oldCenterX, oldCenterY, newCenterX, newCenterY, false);
		    }
		}
	    view.invalidate();
	}
		
		
	 @Override
	 public void onTouchEnd()
	 {
	   // Outside full-size mode, the end of a gesture marks the cache dirty and redraws; loaded is
	   // cleared in every case.
	   if (!BasicActivity.isFullSize){
		view.cacheDirty = true;
		view.invalidate();
	   }
	   view.loaded = false;
	 }
}
