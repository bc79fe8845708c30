/*
 * Holds a rectangle in float coordinates, with helpers that move it, scale it about its center and
 * keep it inside bounds. clampToBounds only shifts the rectangle and fitToBounds only shrinks it
 * about its center, so keeping it both small enough and inside takes both calls. Both bound
 * methods derive the allowed area from the owning view's zoom and bitmap size.
 */
package com.telderex.photowarp;

import android.graphics.RectF;

/**
 * Axis-aligned rectangle, with x and y as the top-left corner. It is used as the selection.
 * angle is only ever reset to 0 here.
 */
class ViewportRect
{
	/**
	 * Supplies the zoom, bitmap size and view size used by the bound calculations.
	 */
	final CustomImageView view;
 float x;
 float y;
 float width;
 float height;
 float angle;
 
 ViewportRect(CustomImageView parentView)
 {
  view=parentView;
  this.x = 0.0F;
  this.y = 0.0F;
  this.width = 0.0F;
  this.height = 0.0F;
  this.angle = 0.0F;
 }
 
 void translateX(final float dx)
 {
  this.x += dx;
 }
 
 public void setRect(final float x, final float y, final float width, final float height)
 {
  this.x = x;
  this.y = y;
  this.width = width;
  this.height = height;
  this.angle = 0.0F;
 }
 
 
 
 /**
  * x and y are updated while width and height still hold their old values, so centerX and centerY
  * read the original center and it stays fixed. E.g. x 0, width 100 and scale 2 give x -50 and
  * width 200, with the center still at 50.
  */
 void scaleBy(final float scale, final boolean animated)
 {
	 this.x = (this.x - centerX()) * scale + centerX();
	 this.y = (this.y - centerY()) * scale + centerY();
	 this.width *= scale;
	 this.height *= scale;
 }
 
 public void clampToBounds(final RectF clampRect)
 {
	 float newBottom, newTop, newRight, newLeft;
	 // At zoom 1 the rectangle is pushed inside clampRect itself. The right edge is checked before
	 // the left, so a rectangle wider than the bounds ends up aligned to the left edge.
	 if (view.zoom==1){
		 if (this.x + this.width > clampRect.right)
		    {
		     translateX(clampRect.right - (this.x + this.width));
		    }
		    if (this.x < clampRect.left)
		    {
		     translateX(clampRect.left - this.x);
		    }
		    if (this.y + this.height > clampRect.bottom)
		    {
		     translateY(clampRect.bottom - (this.y + this.height));
		    }
		    if (this.y < clampRect.top)
		    {
		     translateY(clampRect.top - this.y);
		    }
	 }
	 else{
		// At other zooms the bounds are the scaled bitmap centered on clampRect, cut to the
		// viewBitmap size. E.g. clampRect 0 to 600 wide, bitmapWidth 400 and zoom 2 give a left of
		// -100, raised to 0, and a right of 700, lowered to 600.
		newBottom=(clampRect.bottom + clampRect.top) / 2 + view.bitmapHeight*view.zoom / 2;
		newTop=(clampRect.bottom + clampRect.top) / 2 - view.bitmapHeight*view.zoom / 2;
		newRight=(clampRect.right + clampRect.left) / 2 + view.bitmapWidth*view.zoom / 2;
		newLeft=(clampRect.right + clampRect.left) / 2 - view.bitmapWidth*view.zoom / 2;
		newBottom=Math.min(newBottom, view.viewBitmap.getHeight());
		newTop=Math.max(newTop, 0);
		newRight=Math.min(newRight, view.viewBitmap.getWidth());
		newLeft=Math.max(newLeft, 0);
		
		if (this.x + this.width >newRight)
	    {
	     translateX(newRight - (this.x + this.width));
	    }
	    if (this.x < newLeft)
	    {
	     translateX(newLeft - this.x);
	    }
	    if (this.y + this.height > newBottom)
	    {
	     translateY(newBottom - (this.y + this.height));
	    }
	    if (this.y < newTop)
	    {
	     translateY(newTop - this.y);
	    }
	 }
 }
 
 
 /**
  * Both sizes must be zero; a zero-width rectangle that has some height is not empty.
  */
 boolean isEmpty()
 {
  return (this.width == 0.0F) && (this.height == 0.0F);
 }
 
 
 float centerX()
 {
  return this.x + this.width / 2.0F;
 }
 
 void translateY(final float dy)
 {
  this.y += dy;
 }
 
 /**
  * The allowed area is built as in clampToBounds at zooms other than 1, but it is cut to the
  * view's own width and height.
  */
 public void fitToBounds(final RectF scaleBounds)
 {
	 float newBottom=(scaleBounds.bottom + scaleBounds.top) / 2 + view.bitmapHeight*view.zoom / 2;
	 float newTop=(scaleBounds.bottom + scaleBounds.top) / 2 - view.bitmapHeight*view.zoom / 2;
	 float newRight=(scaleBounds.right + scaleBounds.left) / 2 + view.bitmapWidth*view.zoom / 2;
	 float newLeft=(scaleBounds.right + scaleBounds.left) / 2 - view.bitmapWidth*view.zoom / 2;
	 newBottom=Math.min(newBottom, view.getHeight());
	 newTop=Math.max(newTop, 0);
	 newRight=Math.min(newRight, view.getWidth());
	 newLeft=Math.max(newLeft, 0);
	 
	 float horizontalAdjustment = 0.0F;
	 float verticalAdjustment = 0.0F;
	 // A factor stays 0 when that side already fits, meaning that side adds no constraint.
	 if (this.width > newRight-newLeft)
	 {
	  horizontalAdjustment = (newRight-newLeft) / this.width;
	 }
	 if (this.height > newBottom-newTop)
	 {
	  verticalAdjustment = (newBottom-newTop) / this.height;
	 }
	 // The smaller nonzero factor is used so that both sides fit. E.g. width 300 in 200 gives 0.67
	 // and height 100 in 400 gives 0, so 0.67 is used; with factors 0.5 and 0.8, 0.5 is used.
	 if ((horizontalAdjustment != 0.0F) || (verticalAdjustment != 0.0F))
	 {
	  if (horizontalAdjustment == 0.0F) {
	   horizontalAdjustment = verticalAdjustment;
	  } else if ((verticalAdjustment != 0.0F) && !(horizontalAdjustment < verticalAdjustment)) {
	   horizontalAdjustment = verticalAdjustment;
	  }
	  scaleBy(horizontalAdjustment, true);
	 }
 }
 
 float centerY()
 {
  return this.y + this.height / 2.0F;
 }
}
