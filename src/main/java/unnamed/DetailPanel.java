/*
 * Panel that shows one segment of the unit reached through game.game.unit, lets the user move over
 * six item rows, and spends the balance in UnitStats.block[level] to acquire or raise the selected
 * item. One int, mode, drives it: paint draws the view for the current mode and also settles the
 * pending modes 1, 3 and 8, while the key and pointer handlers only move the selection or set
 * those pending modes. Outcomes are reported through the shared MessageBox, and closing the box
 * returns mode to a browsing or confirm view. Input takes effect only once paint has run, and
 * release must be the last call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DetailPanel
{

   /**
    * Owning menu; its game, store, texts and categoryNames feed every view.
    */
   public MainMenu game;

   /**
    * Loaded in the constructor through DrawUtil.loadImage, which returns null for a file that
    * fails to load.
    */
   public Image titleImage;
   public Image titleImageAlt;
   public Image wordImage;
   
   public Image skillIcon;
   public Image num3Image;
   
   public Image num2Image;
   
   public Image moneyImage;
   public Image highlightImage;
   
   /**
    * One sprite per unit segment: index 0 from head, 1 from middle, 2 from tail; only
    * slots[selectedSlot] is updated and painted.
    */
   public Sprite[] slots;
   
   public int selectedSlot;
   /**
    * Frame value copied from the selected segment at the start of every paint; it is the first
    * index into the item, stat and skill tables.
    */
   public int level;
   
   
   /**
    * Inset of the blinking row frame, 0 to 2; blinkUp says whether the next step grows or shrinks
    * it.
    */
   public byte blinkPhase;
   public boolean blinkUp;
   
   /**
    * Selected item row, 0 to 5, wrapping in both directions.
    */
   public int row;
   /**
    * View state: 0 browse, 1 pending choice, 2 cost confirm, 3 pending purchase, 4, 5, 6 and 11
    * messages after a purchase attempt, 7 upgrade confirm, 8 pending upgrade, 9, 10 and 12
    * messages after an upgrade attempt.
    */
   public int mode;
   
   public GlyphRenderer softMenu;
   public MessageBox dialog;
   
   
   public DetailPanel( MainMenu game )
   {
      this.game = game;            
      
      // Indexes 0, 1 and 2 are filled from head, middle and tail, and the loop below touches every
      // index, so each index below countSegments must be filled here.
      slots = new Sprite[ game.game.unit.countSegments() ];
      
      if ( game.game.unit.head != null )
    	  slots[0] = new Sprite( game.game.unit.head );
      
      if ( game.game.unit.middle != null )
    	  slots[1] = new Sprite( game.game.unit.middle );
      
      if ( game.game.unit.tail != null )
    	  slots[2] = new Sprite( game.game.unit.tail );
      	  
      for ( int i = 0; i < slots.length; ++i )
      {
         slots[ i ].visible = true;
         slots[ i ].setState( 4 );
         
         // Every sprite gets the same position, offset by the HUD size, since only the selected
         // one is drawn.
         slots[ i ].setPosition
         (
            57 +  DeviceProfile.hudWidth,
            147 + DeviceProfile.hudHeight
         );
      }
      
      titleImage = DrawUtil.loadImage( "/ui/words" );
      
      wordImage = DrawUtil.loadImage( "/ui/word" );
      
      titleImageAlt = DrawUtil.loadImage( "/ui/words1" );
      
      skillIcon = DrawUtil.loadImage( "/ui/sicon" );
      num3Image = DrawUtil.loadImage( "/ui/num3" );
      
      num2Image = DrawUtil.loadImage( "/ui/num2" );
      
      moneyImage = DrawUtil.loadImage( "/ui/mon" );
      highlightImage = DrawUtil.loadImage( "/ui/hl" );
      
      // The same three characters appear as markers in the strings that drawCostView and
      // drawUpgradeView pass to this renderer.
      softMenu = new GlyphRenderer( '/', '+', '#' );
      
      dialog = new MessageBox();
   }
   
   /**
    * Drops every reference, clearing each slot's image before the slot itself; any paint or input
    * call afterwards would dereference a null field.
    */
   public final void release()
   {
      if ( game != null )
         game = null;
      
      if ( titleImage != null )
         titleImage = null;
      
      if ( titleImageAlt != null )
         titleImageAlt = null;
      
      if ( wordImage != null )
    	  wordImage = null;
      
      if ( skillIcon != null )
         skillIcon = null;
      
      if ( num3Image != null )
         num3Image = null ;
      
      if ( num2Image != null )
         num2Image = null;
      
      if ( moneyImage != null )
         moneyImage = null;
      
      if ( highlightImage != null )
         highlightImage = null;
      
      if ( slots != null )
      {
         for ( int i = 0; i < slots.length; ++i )
         {
            slots[ i ].image = null;
            slots[ i ] = null;
         }
         
         slots =	null;
      }
      
      if ( softMenu != null )
    	  softMenu = null;
      
      if ( dialog != null )
    	  dialog = null;
   }
   
   /**
    * Steps the blink once per call and then outlines the row. blinkPhase runs 0, 1, 2, 1, 0 and
    * repeats, so the frame pulses inward by up to two pixels. At phase 2, with w 117 and h 20, the
    * rectangle starts at x+2, y+1 and is 112 by 17; at phase 0 it starts at x, y-1 and is 116 by
    * 21, one pixel outside the bar above and below.
    */
   private void drawBlinkFrame( Graphics g, int x, int y, int w, int h )
   {
      if ( blinkUp )
      {
    	  if ( ++blinkPhase == 2 )
    		  blinkUp = false;
    	  
      } else if ( blinkPhase == 0 )
      {
    	  blinkUp = true;
      
      } else
      {
    	  --blinkPhase;
      }
      
      g.setColor( 0xff0000 );
      
      g.drawRect(
         x + blinkPhase,
         y - 1 + blinkPhase,
         w - 1 - ( blinkPhase << 1 ),
         h + 1 - ( blinkPhase << 1 )
      );
   }
   
   /**
    * Browse view for modes 0 and 1: segment sprite, six rows with the blinking selection, item
    * details and the balance for the current level. It also settles mode 1, so a confirm press
    * takes effect on the frame after it.
    */
   private void drawSlotView( Graphics g, int x, int y )
   { 
      UiDecor.drawBeiSprite( g );
      
      DrawUtil.drawOutlinedText( g, new StringBuffer( "<" ).append( game.categoryNames[ 1 ] ).append( ">" ).toString(), x + 153, y + 17, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0 );
                  
      UiDecor.drawPanelFrame( g, x + 23, y + 64, 68, 131, true );
            
      slots[ selectedSlot ].update();
      slots[ selectedSlot ].paint( g );
      UiDecor.drawScrollBar( g, x + 29, y + 84 + 38 - 5, 56, true );
      
      // A 37 by 13 window onto wordImage; shifting the image up by level*13 picks one strip, so
      // level 2 shows the strip 26 pixels down.
      g.setClip( x + 38, y + 153 - 5, 37, 13 );
      g.drawImage( wordImage, x + 38 - ( 1 * 50 ), y + 153 - 5 - level * 13, 20 );
      // Restores the full-screen clip that the other drawing code here expects.
      g.setClip( 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY );      
      
      UiDecor.drawPanelFrame( g, x + 94, y + 64, 123, 131, true );

      // Six 20-pixel bars spaced 21 apart, matching the six values of row and the frame drawn at
      // y+67+row*21.
      for ( int i = 0; i < 6; ++i )
    	  DrawUtil.fillTiledBar( g, x + 97, y + 67 + 21 * i, 117, 20, 0x6c000000 );
        
      StringTables.drawSkillList(g, level, titleImage, skillIcon, titleImageAlt, num3Image, x + 97, y + 67 );
  
      drawBlinkFrame( g, x + 97, y + 67 + row * 21, 117, 20 );
      
      UiDecor.drawPanelFrame( g, x + 94, y + 64, 123, 131, false );
      
      UiDecor.drawPanelFrame( g, x + 23, y + 198, 194, 96, true );
      
      StringTables.drawSkillDetail( g, titleImageAlt, num3Image, level, row, x + 33, y + 207, 5 );
      UiDecor.drawRightButton( g, 0 );
      
      // When canUse holds, a count below 10 shows left button 9 and a count of 10 or more shows
      // none; this matches how mode 1 is settled below.
      final int count = StringTables.getCount( level, GameTables.itemIndex[ level ][ row ] );
      
      if ( StringTables.canUse( level, GameTables.itemIndex[ level ][ row ] ) )
      {
         if ( count < 10 )
        	 UiDecor.drawLeftButton( g, 9 );
         
      } else
      {
    	  UiDecor.drawLeftButton( g, 2 );
      }
      
      g.drawImage( moneyImage, x + 66, y + 293 + DeviceProfile.valueG, 20 );
      g.drawImage( highlightImage, x + 66, y + 293 + DeviceProfile.valueG, 20 );
      DrawUtil.drawNumber( num2Image, g, UnitStats.block[ level ], x + 118, y + 302 + DeviceProfile.valueG, 7, 10, true, false, 0 );
      
      // A pending choice becomes upgrade view 7 when the item is usable with count under 10, goes
      // back to 0 when usable with count 10 or more, and becomes cost view 2 otherwise; the
      // renderer is reset for the new text.
      if ( mode == 1 )
      {
         if ( StringTables.canUse( level, GameTables.itemIndex[ level ][ row ] ) )
         {
            if ( count < 10 )
            {
            	mode = 7;
            } else
            {
            	mode = 0;
            }
            
         }else
         {
        	 mode = 2;
         }
            
         softMenu.reset();
      }
   }
   
   /**
    * Browse keys: down or 0 and up or back move row with wrap (5 to 0, 0 to 5), right and left
    * cycle the segment, OK, 1 or fire set pending mode 1, and menu sets the owner's state to 10.
    */
   private void handleKey( int keyCode )
   {
      if ( keyCode == DeviceProfile.keyDown || keyCode == DeviceProfile.keyNum0 )
      {
         if ( ++row > 5 )
        	 row = 0;
         
      } else if ( keyCode == DeviceProfile.keyUp || keyCode == DeviceProfile.keyBack )
      {
         if ( --row < 0 )
        	 row = 5;
         
      } else if ( keyCode == DeviceProfile.keyRight || keyCode == DeviceProfile.keySoftRight )
      {
         if ( ++selectedSlot > slots.length - 1 )
            selectedSlot = 0;
         
      } else if ( keyCode == DeviceProfile.keyLeft || keyCode == DeviceProfile.keySoftLeft )
      {
         if ( --selectedSlot < 0 )
            selectedSlot = slots.length - 1;
         
      } else if ( keyCode == DeviceProfile.keyOk  || keyCode == DeviceProfile.keyNum1 || keyCode == DeviceProfile.keyFire )
      {
    	  mode = 1;
    	  
      } else if ( keyCode == DeviceProfile.keyMenu )
      {
    	  game.state = 10;
      }
   }
   
   /**
    * Touch form of handleKey: each DeviceProfile state constant names a rectangle in mapTiles, and
    * the first rectangle that holds the point decides the action.
    */
   private void handlePointer( int x, int y )
   {
      if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateMove, true ) )
      {
         if ( ++row > 5 )
        	 row = 0;
         
      } else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateIdle, true ) )
      {
         if ( --row < 0 )
        	 row = 5;
         
      } else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateHit, true ) )
      {
         if ( ++selectedSlot > slots.length - 1 )
            selectedSlot = 0;
         
      } else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateAttack, true ) )
      {
         if ( --selectedSlot < 0 )
            selectedSlot = slots.length - 1;
         
      }
      else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateDefend, true ) )
      {
    	  mode = 1;
    	  
      }
      else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateSkill, true ) )
      {
    	  game.state = 10;
      }
   }
   
   /**
    * Confirm view for modes 2 and 3, showing the item with the level and balance it needs from
    * store.costs[row]. In mode 3 it checks the level first, then the balance, and only when both
    * pass does it deduct, upgrade and advance, ending in message mode 6.
    */
   private void drawCostView( Graphics g, int x, int y )
   { 
      UiDecor.drawBeiSprite( g );
        
      DrawUtil.drawOutlinedText( g, new StringBuffer( "<" ).append( game.categoryNames[ 1 ] ).append( ">" ).toString(), x + 153, y + 17, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0 );
      
      StringBuffer strbuf = null;
      final int levelReq = game.store.costs[ row ][ 0 ];
      final int moneyReq = game.store.costs[ row ][ 1 ];
      
      // '+' precedes each value and '#' follows it, while '/' separates the parts.
      strbuf = new StringBuffer( "<+" );
      strbuf.append( GameTables.itemTable[ GameTables.itemIndex[ level ][ row ] ][ 1 ] );
      strbuf.append( "#>/" );
      strbuf.append( game.texts[ 0 ] );  
      strbuf.append( "+" );
      strbuf.append( levelReq );
      strbuf.append( "#/" );
      strbuf.append( game.texts[ 1 ] );
      strbuf.append( "+" );
      strbuf.append( moneyReq );
      strbuf.append("#/");
      strbuf.append( game.texts[ 2 ] );
      
      softMenu.drawText( g, game.texts[ 3 ], strbuf.toString() );

      UiDecor.drawLeftButton( g, 2 );
      UiDecor.drawRightButton( g, 0 );
      
      if ( mode == 3 )
      {
         // For example, a required level of 3 with getLevel returning 2 gives mode 4; with the
         // level met but a balance of 50 against moneyReq 80, mode becomes 11 or 5 depending on
         // Inventory.hasRoom.
         if ( UnitStats.getLevel( level ) < levelReq )
         {
            mode = 4;
            
         } else if ( UnitStats.block[ level ] < moneyReq )
         {
            if ( Inventory.hasRoom( TextTable.texts.length - 1, false ) )
            {
               mode = 11;
                 
            } else
            {
            	 mode = 5;
            }
            
         } else
         {
            // Leaving mode 3 at the end of this block keeps the payment from repeating on the next
            // frame.
            UnitStats.block[ level ] -= moneyReq;
            
            StringTables.upgradeItem( level, GameTables.itemIndex[ level ][ row ] );
            
            UnitStats.advance( DeviceProfile.timerB );
            
            mode = 6;
         }
      }
   }
   
   /**
    * Every key reaches softMenu first; then OK, 1 or fire request the purchase (pending mode 3),
    * and menu returns to browsing.
    */
   private void handleKeyConfirm( int keyCode )
   {      
      softMenu.onKey( keyCode );
      
      if ( keyCode == DeviceProfile.keyOk  || keyCode == DeviceProfile.keyNum1 || keyCode == DeviceProfile.keyFire )
      {
    	  mode = 3;
    	  
      } else if ( keyCode == DeviceProfile.keyMenu )
      {
    	  mode = 0;
      }
   }
   
   /**
    * Touch form of handleKeyConfirm, using the same two corner slots.
    */
   private void handlePointerConfirm( int x, int y )
   {
      softMenu.onPointer( x, y );
      
      if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateDefend, true ) )
      {
    	  mode = 3;
    	  
      }
      else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateSkill, true ) )
      {
    	  mode = 0;
      }
   }
   
   /**
    * Confirm view for modes 7 and 8, showing count, count+1 and cost = store.unitCost * count;
    * unitCost 100 with count 3 shows 3, 4 and 300, and a count of 0 costs 0.
    */
   private void drawUpgradeView( Graphics g, int x, int y )
   {
      UiDecor.drawBeiSprite( g );
      
      DrawUtil.drawOutlinedText( g, new StringBuffer( "<" ).append( game.categoryNames[ 1 ] ).append( ">" ).toString(), x + 153, y + 17, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0 );
      
      StringBuffer strbuf = null;
      final int w = StringTables.getCount( level, GameTables.itemIndex[ level ][ row ] );
      final int cost = game.store.unitCost * w;
      
      strbuf = new StringBuffer( "<+" );
      strbuf.append( GameTables.itemTable[ GameTables.itemIndex[ level ][ row ] ][ 1 ] );
      strbuf.append( "#>/" );
      strbuf.append( game.texts[ 4 ] );
      strbuf.append( "+" );
      strbuf.append( w );
      strbuf.append( "#" );
      strbuf.append( game.texts[ 5 ] );
      strbuf.append( "./" );
      strbuf.append( game.texts[ 6 ] );
      strbuf.append( "+" );
      strbuf.append( w + 1 );
      strbuf.append( "#" );
      strbuf.append( game.texts[ 5 ] );
      strbuf.append( "./" );
      strbuf.append( game.texts[ 7 ] );
      strbuf.append( "+" );
      strbuf.append( cost );
      strbuf.append( "#" );
      strbuf.append( game.texts[ 8 ] );
      strbuf.append( "./" );
      strbuf.append( game.texts[ 9 ] );
      
      softMenu.drawText( g, game.texts[ 10 ], strbuf.toString() );
      
      UiDecor.drawLeftButton( g, 9 );

      UiDecor.drawRightButton( g, 0 );
      
      // A pending upgrade gives mode 12 or 9 when the balance is short, by Inventory.hasRoom;
      // otherwise it pays and sets the skill level.
      if ( mode == 8 )
      {
         if ( UnitStats.block[ level ] < cost )
         {
            if ( Inventory.hasRoom( TextTable.texts.length - 1, false ) )
            {
            	mode = 12;
               
            } else
            {
            	mode = 9;
            }
            
         } else
         {
        	 // mode leaves 8 here, so the payment runs only once even though paint is called every
        	 // frame.
        	 mode = 10;
            UnitStats.block[ level ] -= cost;
            
            StringTables.setLevel( level,
               StringTables.lookupSkill( level, GameTables.itemIndex[ level ][ row ] ) 
            );
                              
            UnitStats.advance( DeviceProfile.timerB );
         }
      }
   }
   
   /**
    * Keys reach softMenu first; OK, 1 or fire request the upgrade (pending mode 8), and menu
    * returns to browsing.
    */
   private void handleKeyUpgrade( int keyCode )
   { 
      softMenu.onKey( keyCode );
      
      if ( keyCode == DeviceProfile.keyOk  || keyCode == DeviceProfile.keyNum1 || keyCode == DeviceProfile.keyFire )
      {
    	  mode = 8;
    	  
      } else if ( keyCode == DeviceProfile.keyMenu )
      {
    	  mode = 0;
      }
   }
   
   /**
    * Touch form of handleKeyUpgrade.
    */
   private void handlePointerUpgrade( int x, int y )
   { 
      softMenu.onPointer( x, y );
      
      if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateDefend, true ) )
      {
    	  mode = 8;
    	  
      }
      else if ( DrawUtil.isInSlot( x, y, DeviceProfile.stateSkill, true ) )
      {
    	  mode = 0;
      }
   }
          
   /**
    * Per-frame entry point: it refreshes level, then draws and advances the current mode. A
    * message mode shows its text and, once show reports done, resets the box and returns to the
    * view it came from.
    */
   public final void paint( Graphics g, int x, int y )
   {                        
      // level must be set before any view, because every table lookup below is indexed by it.
      if ( selectedSlot == 0 )
         level = game.game.unit.headFrame;
      
      else if ( selectedSlot == 1 )
         level = game.game.unit.middleFrame;
      
      else if ( selectedSlot == 2 )
         level = game.game.unit.tailFrame;
      
      switch ( mode )
      {
         case 0:
         case 1:
            drawSlotView( g, x, y );
            break;
            
         case 2:
         case 3:
            drawCostView( g, x, y );
            break;
            
         case 4:
            if ( dialog.show( game.texts[ 11 ], g, false ) )
            {
                dialog.reset();
                mode = 2;
            }
            break;
            
         case 5:
            if ( dialog.show( game.texts[ 12 ], g, false ) )
            {
               dialog.reset();
               mode = 2;
               
              // After the balance messages 5 and 9, an offer is shown through game.game when both
              // flagA and offersEnabled are set, passing the current state twice.
              if ( DeviceProfile.flagA && game.game.offersEnabled )
              {
                    game.game.showOffer( DeviceProfile.valueE,
                        game.game.state, game.game.state, false
                    );
              }
            }
            break;
            
         case 6:
          if ( dialog.show( game.texts[ 13 ], g, false ) )
          {
             dialog.reset();
             mode = 0;
          }
          break;
            
         case 7:
         case 8:
            drawUpgradeView( g, x, y );
            break;
            
        case 9:
          if ( dialog.show( game.texts[ 14 ], g, false ) )
          {
            dialog.reset();
            mode = 7;
                    
            if ( DeviceProfile.flagA && game.game.offersEnabled )
            {
            	game.game.showOffer( DeviceProfile.valueE,
            		game.game.state, game.game.state, false
            	);
            }   
          }
          break;
            
        case 10:
          if ( dialog.show( game.texts[ 15 ], g, false ) )
          {
            dialog.reset();
            mode = 0;
          }
          break;
            
        case 11:
          if ( dialog.show( game.texts[ 16 ], g, false ) )
          {
            dialog.reset();
            mode = 2;
          }
          break;

        // Uses the same text as mode 11 but returns to the upgrade view instead of the cost view.
        case 12:
          if ( dialog.show( game.texts[ 16 ], g, false ) )
          {
            dialog.reset();
            mode = 7;
          }
          break;
       }
   }
   
   /**
    * Modes 1, 3 and 8 wait for paint to settle them, so keys are ignored then; message modes pass
    * the key to the box.
    */
   public final void keyPressed( int keyCode )
   {                 
      if ( mode == 1 ) {
         return;
      }
      
      if ( mode == 8 ) {
         return;
      }
      
      if ( mode == 3 ) {
         return;
      }
      
      switch ( mode )
      {
         case 0:
        	handleKey( keyCode );
        	break;
        	
         case 2:
        	handleKeyConfirm( keyCode );
        	break;
        
         case 4:
         case 5:
         case 6:
         case 9:
         case 10:
         case 11:
         case 12:
        	dialog.onKey( keyCode );
        	break;
        	
         case 7:
        	handleKeyUpgrade( keyCode );
        	break;
        	
         default: break;
        }
   }
   
   /**
    * Only the confirm views 2 and 7 forward releases, and only to the renderer.
    */
   public final void keyReleased( int keyCode )
   {
      if ( mode == 1 ) {
         return;
      }
      
      if ( mode == 8 ) {
         return;
      }
      
      if ( mode == 3 ) {
         return;
      }
	   
      switch ( mode )
      {
         case 2:
         case 7:
        	 softMenu.onKeyRelease( keyCode );
        	 break;
           
        default: break;
      }
   }
   
   /**
    * Routes touches the same way keyPressed routes keys.
    */
   public final void pointerPressed( int x, int y )
   {        
      if ( mode == 1 ) {
          return;
      }
      
      if ( mode == 8 ) {
          return;
      }
      
      if ( mode == 3 ) {
          return;
      }
      
      switch ( mode )
      {
         case 0:
        	handlePointer( x, y );
        	break;
        	
         case 2:
        	handlePointerConfirm( x, y );
        	break;
        	
         case 4:
         case 5:
         case 6:
         case 9:
         case 10:
         case 11:        
         case 12:
        	dialog.onPointer( x, y );
        	break;
         
         case 7:
        	 handlePointerUpgrade( x, y );
         	 break;
         
         default: break;
      }
   }
   
   /**
    * Passes only x to the renderer, in modes 2 and 7.
    */
   public final void pointerReleased( int x, int y )
   {            
      if ( mode == 1 ) {
          return;
      }
      
      if ( mode == 8 ) {
            return;
      }
      
      if ( mode == 3 ) {
             return;
      }
	   
      switch ( mode )
      {
         case 2:
         case 7:
        	softMenu.onPointerRelease( x );         	
            break;
            
         default: break;
      }
   }
}
