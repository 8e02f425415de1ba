/*
 * Static drawing helpers shared by the UI: translucent or tiled bars, digit-strip numbers,
 * outlined text, hit tests, PNG loading and a column-wipe screen transition. Each helper that
 * narrows the clip resets it afterwards to screenWidth by DeviceProfile.hudY. The two wipe methods
 * share wipeProgress and wipeActive, so a finished wipeIn leaves progress at wipeLimit, where
 * wipeOut begins.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil
{

   
   public static final Random random;
   
   /**
    * Bar tiles loaded on the first fillTiledBar call that takes the tile path.
    */
   public static Image tileImage;
   public static Image altTileImage;
    
   /**
    * Current column width, rising toward wipeLimit in wipeIn and falling to 0 in wipeOut.
    */
   private static int wipeProgress;
   private static int wipeLimit;
   public static boolean wipeActive;

   
   static
   {
      random = new Random();
      
      tileImage = null;
      altTileImage = null;
      
      wipeProgress = 0;
      // Width at which every column covers its 20-pixel band: on a 240-wide screen this is 12+21 =
      // 33, and the last column, at x 240, ends 33-12 = 21 wide.
      wipeLimit = DeviceProfile.screenWidth / 20 + 21;
      wipeActive = false;
   }
   
   /**
    * With flagI set, an ARGB buffer is drawn with alpha processing, so 0x6c000000 darkens the
    * scene beneath. Otherwise 10-pixel tiles are stacked: colour -1 picks the alternate tile, and
    * any other value picks the standard tile without its value being used.
    */
   public static void fillTiledBar( Graphics graphics, int x, int y, int width, int height, int colour )
   {
      if ( DeviceProfile.flagI )
      {
         final int[] colours = new int[width * height];
         
         for ( int i = 0; i < colours.length; ++i )
            colours[i] = colour;
         
         graphics.drawRGB( colours, 0, width, x, y, width, height, true );
         return;
      }
      
      if ( tileImage == null )
         tileImage = loadImage( "/ss" );
      
      if ( altTileImage == null )
         altTileImage = loadImage( "/ss1" );
      
      // height/10 + 2 tiles always cover the clipped area; a height of 20 gives 4 tiles spanning
      // 40 pixels.
      int row = height / 10;
      row += 2;       
      
      graphics.setClip( x, y, width, height );
      
      if ( colour == -1 )
         for ( int i = 0; i < row; ++i )
            graphics.drawImage( altTileImage, x, y + i * 10, Graphics.TOP | Graphics.LEFT );
      else
         for ( int i = 0; i < row; ++i )
            graphics.drawImage( tileImage, x, y + i * 10, Graphics.TOP | Graphics.LEFT );
      
      graphics.setClip( 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY );
   }
   
   public static String toDecimalString( int num )
   {
      return new StringBuffer( String.valueOf( num ) ).toString();
   }
   
   /**
    * Returns offset through offset+range-1, because the remainder lies in -(range-1)..range-1
    * before abs; a range of 0 throws ArithmeticException.
    */
   public static int randomInRange( int offset, int range )
   {
      return Math.abs( random.nextInt() % range ) + offset;
   }
   
   /**
    * Draws num from a horizontal strip where digit d sits at x d*charW, least significant digit
    * first, each step moving left by charW-1 so neighbours overlap one pixel. Without rightAlign
    * the last digit lands at targetX; with it, the offset (n-1)*(charW-1) puts the first digit
    * there. For 305 with charW 7, rightAlign draws 3, 0, 5 at targetX, +6, +12; otherwise at -12,
    * -6, 0.
    */
   public static void drawNumber
   (
      Image image,
      Graphics graphics,
      int num,
      int targetX,
      int targetY,
      int charW,
      int imageH,     
      boolean rightAlign,
      boolean clearDigit,
      int feedback
   )
   {            
      int temp = num;
      final int digitCount = String.valueOf( temp ).length();
      int offset = 0;
      
      // Draws the strip cell at index 10 into the slot at targetX + n*(charW-1), without the
      // feedback shift.
      if ( clearDigit )
      {
	      graphics.setClip
	      (
	         targetX +
	               digitCount * charW -
	               digitCount * 1,
	         targetY, charW, imageH
	      );
	      
	      graphics.drawImage
	      (
	         image, 
	         targetX +
	              digitCount * charW -
	              ( 10 * charW ) -
	              digitCount * 1,
	         targetY, Graphics.TOP | Graphics.LEFT
	      );
      }

      // Zero takes a single cell at targetX whatever rightAlign says.
      if ( temp != 0 )
      {
         if ( rightAlign )
            offset = ( digitCount - 1 ) * charW - ( digitCount - 1 );
         
         for ( int i = 0; i < digitCount; ++i )
         {
            drawTileAt
            (
               graphics, image,
               ( temp % 10 ) * charW, 0,
               targetX - i * charW + i + offset,
               targetY, charW, imageH, feedback
            );
            
            temp /= 10;
         }
         
      } else
      {
    	  graphics.setClip( targetX, targetY, charW, imageH );
    	  graphics.drawImage( image, targetX, targetY - feedback, Graphics.TOP | Graphics.LEFT );
      }
      
      graphics.setClip( 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY );
   }
   
   /**
    * Like drawNumber with both flags set, except that the index-10 cell goes one cell left of
    * targetX and is shifted by feedback.
    */
   public static void drawNumberRight( Image image, Graphics bb, int num, int targetX, int targetY, int charW, int imageH, int feedback )
   {           
	      int temp = num;
	      final int digitCount = String.valueOf( temp ).length();
	      int offset = 0;
	      
	      bb.setClip
	      (
	         targetX - 1 * charW,
	         targetY, charW, imageH
	      );
	     
    	  bb.drawImage
    	  (
    			 image,
    			 targetX - ( 10 * charW ) - 1 * charW,
    			 targetY - feedback,
    			 Graphics.TOP | Graphics.LEFT
    	  );
	      
	      if ( temp != 0 )
	      {
	    	 offset = ( digitCount - 1 ) * charW - ( digitCount - 1 );
	    
	         for ( int i = 0; i < digitCount; ++i )
	         {
	            drawTileAt( bb, image, ( temp % 10 ) * charW, 0, targetX - i * charW + i + offset, targetY, charW, imageH, feedback );
	            temp /= 10;
	         }
	         
	      } else
	      {
	    	  bb.setClip( targetX, targetY, charW, imageH );
	    	  bb.drawImage( image, targetX, targetY - feedback, Graphics.TOP | Graphics.LEFT );
	      }
	      
	      bb.setClip( 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY );
   }
   /**
    * Clips to the target cell and offsets the whole image, so that source point (clipX,
    * clipY+yFeed) lands at (targetX, targetY).
    */
   private static void drawTileAt( Graphics bb, Image src, int clipX, int clipY, int targetX, int targetY, int width, int height, int yFeed )
   { 
      bb.setClip( targetX, targetY, width, height );
      bb.drawImage( src, targetX - clipX, targetY - clipY - yFeed, Graphics.TOP | Graphics.LEFT );
      bb.setClip( 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY );
   }
   
   /**
    * Draws the text four times in outlineColor, one pixel up, down, left and right, then once in
    * fillColor on top, after first moving the anchor one pixel up and one pixel left (right for
    * TOP|RIGHT).
    */
   public static void drawOutlinedText( Graphics graphics, String text, int x, int y, int anchor, int fillColor, int outlineColor )
   {     
      if ( anchor == ( Graphics.TOP | Graphics.RIGHT ) )
    	  ++x;
      else
    	  --x;
	   
      --y;
            
      graphics.setColor( outlineColor );
      
      graphics.drawString( text, x - 1, y, anchor );
      graphics.drawString( text, x + 1, y, anchor );
      graphics.drawString( text, x, y - 1, anchor );
      graphics.drawString( text, x, y + 1, anchor );
      
      graphics.setColor( fillColor );
      graphics.drawString( text, x, y, anchor );
   }
          
   /**
    * The first rectangle's far edges are exclusive and the target's inclusive: with y 10 and
    * height 5, a target with targetY 5 and targetH 5 counts, while one starting at 15 does not.
    */
   public static boolean rectOverlaps( int x, int y, int width, int height, int targetX, int targetY, int targetW, int targetH )
   {
      if ( targetY + targetH >= y && targetY < y + height && targetX + targetW >= x && targetX < x + width )
         return true;
      
      return false;
   }
   
   /**
    * 80-pixel corners starting 60 pixels above hudY, bottom-left for stateDefend and bottom-right
    * for stateSkill; points beyond hudY also match, and any other which gives false.
    */
   public static boolean isTouchInCorner( int x, int y, int which )
   {
      boolean state = false;
      
      if ( which == DeviceProfile.stateDefend )
      {
    	  if ( x >= 0 && x <= 80 && y >= DeviceProfile.hudY - 60 )
    		  state = true;
    	  
      } else if ( which == DeviceProfile.stateSkill )
      {
    	  if ( x >= DeviceProfile.screenWidth - 80 && x <= DeviceProfile.screenWidth &&
    			  y >= DeviceProfile.hudY - 60 )
    		  state = true;
      }
      
      return state;
   }
   
   /**
    * mapTiles[slot] holds x, y, width and height; both edges are inclusive, so a 40-wide tile at x
    * 10 accepts 10 through 50.
    */
   public static boolean isInSlot( int x, int y, int slot, boolean flag )
   {
      boolean state = false;
      
      if ( x >= DeviceProfile.mapTiles[slot][0] &&
    	   x <= DeviceProfile.mapTiles[slot][0] + DeviceProfile.mapTiles[slot][2] &&
    	   y >= DeviceProfile.mapTiles[slot][1] && 

    	   y <= DeviceProfile.mapTiles[slot][1] + DeviceProfile.mapTiles[slot][3] )
      {
         state = true;
      }
      
      return state;
   }
   
   /**
    * Appends .png to name; on IOException it prints the trace and returns null, so callers get
    * null instead of an exception.
    */
   public static Image loadImage( String name )
   {
      Image loaded = null;
      
      try
      {
         loaded = Image.createImage( new StringBuffer( String.valueOf( name ) ).append( ".png" ).toString() );
      }
      catch ( IOException e )
      {
         e.printStackTrace();
      }
      
      return loaded;
   }
   
   /**
    * False only when the rectangle lies wholly past an edge; x equal to screenWidth still counts
    * as on screen.
    */
   public static boolean isRectOnScreen( int x, int y, int width, int height )
   {
      boolean state = true;
      
      if ( x > DeviceProfile.screenWidth || y > DeviceProfile.hudY || x + width < 0 || y + height < 0 )
         state = false;
      
      return state;
   }

	/**
	 * Draws one frame of a black wipe and returns true on the frame it finishes. screenWidth/20 +
	 * 1 columns start every 20 pixels and column i is wipeProgress-i wide, so later columns appear
	 * later (widths of zero or less draw nothing); the width grows by 2 per call until it reaches
	 * wipeLimit.
	 */
	public static boolean wipeIn( Graphics g )
	{
		    boolean done = false;

  		    // Outside an active wipe, a nonzero progress restarts from 0 and marks the wipe
  		    // active.
  		    if ( wipeProgress != 0 && !wipeActive )
    		{
    			wipeProgress = 0;
                wipeActive = true;
    		}			
    	
    		g.setColor( 0x0 );
    	
    		    wipeProgress += 2;
    	
 	    	if ( wipeProgress >= wipeLimit )
    	{
 	    		wipeProgress = wipeLimit;
    			done = true;      	
    	}
 	    	
 		if ( done )
 		{
 	       	wipeActive = false;
 		}
	    	
 		for ( int i = 0; i < DeviceProfile.screenWidth / 20 + 1; ++i )
    	{
        	g.fillRect( 20 * i, 0, wipeProgress - i, DeviceProfile.hudY );
 		}	
    	
	    return done;
}

/**
 * Reverse of wipeIn: progress falls by 2 per call from wipeLimit to 0, narrowing the same columns,
 * and true comes back on the frame it reaches 0.
 */
public static boolean wipeOut( Graphics g )
{
		boolean done = false;

		// Outside an active wipe, progress not at wipeLimit restarts from there and marks the wipe
		// active.
		if ( wipeProgress != wipeLimit && !wipeActive )
		{
    			wipeProgress = wipeLimit;
		
        	  	wipeActive = true;
    	}			
   	
   		g.setColor( 0x0 );
   	
   		                 wipeProgress -= 2;
   	
    	if ( wipeProgress <= 0 )
    	{
    		wipeProgress = 0;

			done = true;
    	}
    	
    	if ( done )
    	{
		wipeActive = false;
    	}
	
    	for ( int i = 0; i < DeviceProfile.screenWidth / 20 + 1; ++i )
    	{
        	g.fillRect( 20 * i, 0, wipeProgress - i, DeviceProfile.hudY );
    	}	
   	
   		return done;
	}
}
