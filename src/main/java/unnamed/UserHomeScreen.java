/*
 * Shows another user's home page: a header with their name, subtitle and an add-friend action, a
 * bar with two tabs, and below it a paged list of either the user's activity or their games.
 * handleKeys moves focus among the header, tab bar, activity list and game list by toggling their
 * active flags. handleCommand turns the forms' actions into adding a friend, switching tabs,
 * opening a game link or changing page. A page change sets the page number, marks the client busy
 * and refetches on a background thread, after which the list form is rebuilt and swapped into
 * items. The static user must be set before construction and title before onBack, since the header
 * and the fetches read user and onBack reads title.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class UserHomeScreen extends BaseScreen {
    
    /**
     * Page to request next; after each fetch it becomes the page the server reports as current,
     * and paging steps by one from there.
     */
    private int      friendPage         = 1;
    private int      friendPageSize      = 10;
    /**
     * Page count from the last activity fetch; it is passed to appendPager together with
     * scrollPosCompleteAll, the current page, to build the paging row.
     */
    private int      scrollPosFriend;
    private int      scrollPosCompleteAll;
    
    private int      gamePage         = 1;
    private int      gamePageSize      = 10;
    /**
     * Game-list counterparts of the two activity paging fields, set by loadGameList.
     */
    private int      gameScrollPos;
    private int      gameScrollLimit;
    
    private Vector   friendData;
    /**
     * Null until the game tab is first opened; handleCommand checks this to decide between
     * fetching and rebuilding.
     */
    private Vector   gameData;
    
    /**
     * Profile on show; the constructor reads its name, subtitle and uid, so it must be set first.
     */
    public static Record user;
    /**
     * onBack maps this value to the screen that back leads to.
     */
    public static String title;
    
    /**
     * Activity list; buildFriendList replaces it with a new Form each time, so the caller must
     * swap that form in items.
     */
    public Form      scrollBar;
    
    /**
     * Game list; null until buildGameList first runs.
     */
    public Form  listBind_MoreGame;
    private ButtonItem infoMenu;
    private Form     botList;
    /**
     * Y where the list area starts, fixed once the constructor has laid out the header and tab
     * bar; both lists size themselves from it.
     */
    private int      currentY;
    
    /**
     * Icon of the first game row, fetched once by loadGameList.
     */
    private Image avatar = null;
    

    /**
     * Lays the page out top to bottom by advancing currentY past the header, a three-pixel gap and
     * the 25-pixel tab bar. It then fetches the first activity page on the calling thread and
     * builds the list below.
     */
    public UserHomeScreen() {
        this.mode = 1;
        
        this.currentY = this.contentY;
        
        this.initFriendMenu();
        this.addItem(this.infoMenu);
        // currentY must be past the header before the tab bar is placed at it.
        this.currentY = this.infoMenu.y + this.infoMenu.height;
        
        this.currentY++;
         
        this.font = StringUtil.defaultFont;
        
        this.currentY += 2;
        this.botList = this.createField("TA的动态", "TA的游戏", this.contentX, this.currentY, this.contentWidth, 25, 6);
        // Focus starts on the tab bar, and the activity list starts inactive.
        this.botList.active = true;
        this.botList.layout();
        this.currentY += 25;
        
        // loadFriendData comes first because buildFriendList reads friendData and the paging
        // counters it sets.
        this.loadFriendData();
        this.buildFriendList();
        this.addItem(this.scrollBar);
        this.scrollBar.active = false;
    }
    
    /**
     * Builds the header from user; handleKeys calls this again to replace the header when focus
     * leaves it, which resets any selection inside.
     */
    private void initFriendMenu() {
        this.infoMenu = new ButtonItem(this.contentY, this.contentWidth);
        
        this.infoMenu.setIcon(GameClient.frameImage);
        
        ListForm infoForm = null;
        
        infoForm = new ListForm();
        infoForm.font = StringUtil.titleFont;
        // The text column gets what remains of the button's width after the icon and its margins.
        infoForm.width = this.infoMenu.width - this.infoMenu.icon.getWidth() - this.infoMenu.marginLeft - this.infoMenu.marginRight - this.infoMenu.marginTop;
        infoForm.maxLines = 5;
        infoForm.addLabel(user.name, 5876190);
        StringUtil.log(new StringBuffer().append("++++").append(user.subtitle).toString());
        infoForm.addLabel(user.subtitle, 0);
        // The add-friend label is registered as an action item, and the form reports to this
        // screen, so handleCommand treats any command from the header form as a friend request.
        infoForm.append(new Component(16748288, "加好友", infoForm.font));
        infoForm.actionItems.addElement(infoForm.items.lastElement());

        infoForm.active = false;
        this.infoMenu.setContent(infoForm);
        
        this.infoMenu.form.listener = this;
    }
    
    /**
     * Fetches one page of the user's activity, then copies GameClient.pageCount and currentPage as
     * this list's paging state.
     */
    private void loadFriendData() {
        this.friendData = GameClient.getUserMovementList(user.uid, this.friendPage, this.friendPageSize);
        this.scrollPosFriend = GameClient.pageCount;
        this.scrollPosCompleteAll = GameClient.currentPage;
        this.friendPage = this.scrollPosCompleteAll;
    }

    /**
     * Keys go to the first active area found, in the order header, tab bar, activity list, game
     * list.
     */
    public final void handleKeys() {
        super.handleKeys();
        
        
        if (this.infoMenu.form.active) {
            // Key code 6 hands focus to the tab bar and rebuilds the header as inactive; of the
            // other keys, only code 8 reaches the header form.
            if (Input.lastKeyCode == 6) {
                this.botList.active = true;
                
                this.items.removeElement(this.infoMenu);
                this.infoMenu = null;
                this.initFriendMenu();
                this.addItem(this.infoMenu);
                
                this.infoMenu.form.active = false;
            } else if (Input.lastKeyCode == 8) {
                this.infoMenu.form.handleKeys();
            }
        } else if (this.botList.active) {
            this.botList.handleKeys();
            
            // Key code 1 moves focus to the header; code 6 enters the list of the selected tab.
            if (Input.keyCode == 1) {
                this.infoMenu.form.active = true;
                this.infoMenu.form.layout();
                this.botList.active = false;
            } else if (Input.keyCode == 6) {
                if (this.botList.selectedIndex == 0) {
                    this.botList.active = false;
                    this.scrollBar.active = true;
                    this.scrollBar.layout();
                } else if (this.botList.selectedIndex == 1) {
                    this.botList.active = false;
                    this.listBind_MoreGame.active = true;
                    this.listBind_MoreGame.layout();
                }
            }
        } else if (this.scrollBar != null && this.scrollBar.active) {
            // Key code 1 on the first row gives focus back to the tab bar and clears the list's
            // focus; any other key goes to the list.
            if (Input.keyCode == 1 && this.scrollBar.selectedIndex == 0) {
                    
                this.botList.active = true;
                this.scrollBar.active = false;
                this.scrollBar.setFocus(-1);
            } else {
                this.scrollBar.handleKeys();
            }
        } else if (this.listBind_MoreGame != null && this.listBind_MoreGame.active) {
            // An empty game list also returns focus on key code 1, since it has no first row to
            // sit on.
            if (Input.keyCode == 1 && (this.listBind_MoreGame.selectedIndex == 0 || this.listBind_MoreGame.items.size() == 0)) {
                
                this.botList.active = true;
                this.listBind_MoreGame.active = false;
                
                // A selected button row has its inner form deactivated so it isn't left active
                // when focus returns.
                if (this.listBind_MoreGame.getSelected() instanceof ButtonItem) {
                    ((ButtonItem)this.listBind_MoreGame.getSelected()).form.active = false;
                }
                // Clears the selection before refreshing, so the list comes back with no row
                // selected.
                this.listBind_MoreGame.selectedIndex = -1;
                this.listBind_MoreGame.refresh();
            } else {
                this.listBind_MoreGame.handleKeys();
            }
        }
    }
    
    /**
     * The sender decides the action: the header form adds a friend, the tab bar switches lists,
     * and the list forms open links or change page.
     */
    public final void handleCommand(Object source, int command) {
        super.handleCommand(source, command);
        int itemType = 0;
        Component itemInfo = null;
        
        if (source == this.infoMenu.form) {
            StringUtil.log("addFriendButton press");
            GameClient.addFriend(user.uid);
            StringUtil.log("addFriendButton press");
            return;
        } 
        
        // Tab 0 rebuilds the activity list from the data already loaded, with no refetch, and
        // leaves it inactive so the tab bar keeps focus.
        if (source == this.botList) {
            if (this.botList.selectedIndex == 0) {
                this.items.removeElement(this.listBind_MoreGame);
                this.items.removeElement(this.scrollBar);
                
                this.buildFriendList();
                
                this.items.addElement(this.scrollBar);
                
                this.scrollBar.active = false;
                
                if (this.listBind_MoreGame != null) {
                    this.listBind_MoreGame.active = false;
                    return;
                }
                
                return;
            } else if (this.botList.selectedIndex == 1) {
                // The first time tab 1 is chosen, the games are fetched in the background and the
                // method returns; later choices rebuild the list from the cached gameData and make
                // it active.
                if (this.gameData == null) {
                    this.reloadGamePage();
                    return;
                } else {
                    this.items.removeElement(this.scrollBar);
                    this.items.removeElement(this.listBind_MoreGame);
                    
                    this.buildGameList();
                    
                    this.items.addElement(this.listBind_MoreGame);
                    
                    this.scrollBar.active = false;
                    this.listBind_MoreGame.active = true;
                }
            }
        } else {
            Component scrollBarItem;
            TextAreaListItem scrollBarListItem;
            Component Star_Level_Item;
            TextAreaListItem Star_Level_ListItem;
            
            if (source == this.scrollBar) {
                scrollBarItem = (Component) this.scrollBar.getSelected();
                // Type 1 is the pager row; other types do nothing here.
                itemType = scrollBarItem.type;
                
                switch(itemType) {
                    case 1:
                        scrollBarListItem = (TextAreaListItem) scrollBarItem;
                        
                        itemInfo = null;
                        if (scrollBarListItem.textArea.selectedIndex != -1) {
                            itemInfo = (Component) scrollBarListItem.textArea.actionItems.elementAt(scrollBarListItem.textArea.selectedIndex);
                            // The previous-page label steps back one page and any other action
                            // steps forward; either way the list reloads in the background.
                            if (itemInfo.text.equals("上一页")) {
                                StringUtil.log("...prePage");
                                this.friendPage = this.friendPage - 1;
                                this.reloadFriendPage();
                                
                            } else {
                                StringUtil.log("...nextPage");
                                this.friendPage = this.friendPage + 1;
                                this.reloadFriendPage();
                                
                            }
                        }
                }
            } else if (source == this.listBind_MoreGame) {
                Star_Level_Item = (Component) this.listBind_MoreGame.getSelected();
                itemType = Star_Level_Item.type;
                
                switch(itemType) {
                    case 0:
                        // Row 0 is the ButtonItem with the avatar and later rows are
                        // TextAreaListItems; in both, action 0 opens the game's link. The row
                        // index doubles as the gameData index because buildGameList adds one row
                        // per game, in order.
                        if (this.listBind_MoreGame.selectedIndex == 0) {
                            ButtonItem buttonInfo = (ButtonItem) this.listBind_MoreGame.getSelected();
                            itemInfo = null;
                            
                            switch(buttonInfo.form.selectedIndex) {
                                case 0:
                                    String link = ((GameInfo)this.gameData.elementAt(this.listBind_MoreGame.selectedIndex)).text;
                                    StringUtil.openLink(GameClient.midlet, link);
                                    break;
                            }
                        } else {
                            Star_Level_ListItem = (TextAreaListItem) this.listBind_MoreGame.getSelected();
                            itemInfo = null;
                            
                            switch(Star_Level_ListItem.textArea.selectedIndex) {
                                case 0:
                                    String link = ((GameInfo)this.gameData.elementAt(this.listBind_MoreGame.selectedIndex)).text;
                                    StringUtil.openLink(GameClient.midlet, link);
                                    break;
                            }
                        }
                        break;
                    // The game list's pager row, handled like the activity one but on gamePage.
                    case 1:
                        Star_Level_ListItem = (TextAreaListItem) Star_Level_Item;
                        
                        itemInfo = null;
                        if (Star_Level_ListItem.textArea.selectedIndex != -1) {
                            itemInfo = (Component) Star_Level_ListItem.textArea.actionItems.elementAt(Star_Level_ListItem.textArea.selectedIndex);
                            if (itemInfo.text.equals("上一页")) {
                                StringUtil.log("...prePage");
                                this.gamePage = this.gamePage - 1;
                                this.reloadGamePage();
                                
                            } else {
                                StringUtil.log("...nextPage");
                                this.gamePage = this.gamePage + 1;
                                this.reloadGamePage();
                                
                            }
                        }
                        break;
                }
            }
            
            return;
        }
    }

    /**
     * Builds a new activity Form with one TextAreaListItem per entry, its message wrapped into at
     * most two lines. It then adds an empty-state item when there are no entries, or the pager
     * otherwise. The caller must remove the old form from items and add this one, as RefreshThread
     * and handleCommand do.
     */
    public final void buildFriendList() {
        this.scrollBar = new Form();
        this.scrollBar.setWidth(this.contentWidth);
        this.scrollBar.scrollEnabled = true;
        this.scrollBar.active = false;
        this.scrollBar.listener = this;
        
        for (int i = 0; i < this.friendData.size(); i++) {
            MovementItem movement = (MovementItem) this.friendData.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            StringUtil.log(new StringBuffer().append("---------------").append(movement.message).toString());
            
            item.width = this.scrollBar.width;
            ListForm textArea = new ListForm();

            textArea.marginX = 5;
            textArea.lineGap = 2;
            textArea.maxLines = 2;
            textArea.font = StringUtil.defaultFont;
            textArea.drawBorder = false;

            item.attachTo(textArea);
            StringUtil.fillText(textArea, movement.message, textArea.width, 0);
            
            textArea.active = false;
            textArea.setFocus(0);
            
            item.attachTo(textArea);
            this.scrollBar.addItem(item);

            item.attachTo(textArea);
        }
        
        if (this.friendData.size() == 0) {
            // The empty item's size argument is k / 40 narrowed to a byte, e.g. k = 320 gives 8.
            this.scrollBar.addItem(StringUtil.createEmptyItem(this.scrollBar.width, (byte)(this.k / 40)));
        } else {
            StringUtil.appendPager(this.scrollBar, this.k, this.scrollPosFriend, this.scrollPosCompleteAll);
        }
        
        // The list runs from currentY to 25 pixels below the content height, e.g. contentHeight
        // 280 and currentY 60 give a height of 245.
        this.scrollBar.setBounds(this.contentX, this.currentY, this.contentWidth, (this.contentHeight + 25) - this.currentY);
        this.scrollBar.active = false;
    }
    
    /**
     * Builds a new game Form from gameData in the same shape as the activity list: one row per
     * game holding its name and an action label, then the empty item or the pager. The caller
     * swaps it into items.
     */
    public final void buildGameList() {
        this.listBind_MoreGame = new Form();
        this.listBind_MoreGame.setWidth(this.contentWidth);
        this.listBind_MoreGame.scrollEnabled = true;
        this.listBind_MoreGame.active = false;

        this.listBind_MoreGame.listener = this;
        Component separator;
        for (int i = 0; i < this.gameData.size(); i++) {
            GameInfo game = (GameInfo) this.gameData.elementAt(i);
            StringUtil.log("this is listBind_TA_Game");
            // The first game row carries the avatar icon
            if(i==0){
                ButtonItem firstItem = new ButtonItem();
                
                firstItem.padding = 6;
                firstItem.marginLeft = 0;
                firstItem.marginRight = 0;
                // The first row's frame itself isn't selectable, and its inner form carries the
                // action.
                firstItem.selectable = false;
                firstItem.marginTop = 0;
                // Row 0 exists only when gameData is non-empty, and loadGameList sets avatar in
                // that same case.
                firstItem.setIcon(StringUtil.scaleImage(this.avatar, 35, 35));
                firstItem.width = this.listBind_MoreGame.width;
                ListForm textArea = new ListForm();
    
                textArea.indent = 0;
                textArea.marginX = 5;
                textArea.lineGap = 2;
                textArea.maxLines = 2;
                textArea.align = 0;
                textArea.font = StringUtil.defaultFont;
                textArea.drawBorder = false;
                firstItem.setContent(textArea);
                StringUtil.fillText(textArea, game.name, textArea.width, 5876190);
                separator = new Component(16580608, "下载", textArea.font);
                textArea.addLabel("", 0);
                textArea.append(separator);
                textArea.actionItems.addElement(textArea.items.lastElement());
                textArea.active = false;
                textArea.setFocus(0);
                firstItem.setContent(textArea);
                this.listBind_MoreGame.addItem(firstItem);
                firstItem.setContent(textArea);
            }
            else{
                TextAreaListItem item = new TextAreaListItem();
                
                item.padding = 6;
                
                item.margin = 0;
                
                    

                StringUtil.log("this is listBind_TA_Game");
                item.width = this.listBind_MoreGame.width;
                ListForm textArea = new ListForm();

                textArea.marginX = 5;
                // Later rows allow six lines with wider gaps, against two lines in the first row.
                textArea.lineGap = 6;
                textArea.maxLines = 6;
                textArea.align = 0;
                textArea.font = StringUtil.defaultFont;
                textArea.drawBorder = false;

                item.attachTo(textArea);
                StringUtil.fillText(textArea, game.name, textArea.width, 5876190);
                separator = new Component(16580608, "下载", textArea.font);
                textArea.addLabel("", 0);
                textArea.append(separator);
                textArea.actionItems.addElement(textArea.items.lastElement());
                textArea.active = false;
                textArea.setFocus(0);
                item.attachTo(textArea);
                this.listBind_MoreGame.addItem(item);

                item.attachTo(textArea);
            }
        }
        
        if (this.gameData.size() == 0) {
            this.listBind_MoreGame.addItem(StringUtil.createEmptyItem(this.listBind_MoreGame.width, (byte)(this.k / 40)));
        } else {
            StringUtil.appendPager(this.listBind_MoreGame, this.k, this.gameScrollPos, this.gameScrollLimit);
        }
        
        this.listBind_MoreGame.setBounds(this.contentX, this.currentY, this.contentWidth, (this.contentHeight + 25) - this.currentY);
        this.listBind_MoreGame.active = false;
    }
    
    /**
     * The busy state set here is cleared at the end of RefreshThread.run, which fetches and
     * rebuilds off the calling thread.
     */
    private void reloadFriendPage() {
        GameClient.setBusy();
        new RefreshThread(this).start();
    }
    
    /**
     * The same for games, through ReloadGameThread.
     */
    private void reloadGamePage() {
        GameClient.setBusy();
        new ReloadGameThread(this).start();
    }
    
    /**
     * Static so that RefreshThread can run the private loadFriendData.
     */
    public static void refreshFriends(UserHomeScreen friendScreen) {
        friendScreen.loadFriendData();
    }
    
    /**
     * Fetches one page of the user's games with its paging counters; on the first non-empty page
     * it also loads the first game's image as avatar.
     */
    public static void loadGameList(UserHomeScreen friendScreen) {
        friendScreen.gameData = GameClient.getUserGameList(user.uid, friendScreen.gamePage, friendScreen.gamePageSize);
        friendScreen.gameScrollPos = GameClient.pageCount;
        friendScreen.gameScrollLimit = GameClient.currentPage;
        // As with friendPage, the next page step starts from the page the server reports.
        friendScreen.gamePage = friendScreen.gameScrollLimit;	
        StringUtil.log(new StringBuffer().append("!!!!").append(friendScreen.gameData.size()).toString());
        
        // avatar is fetched only once, so later pages keep it even if their first game differs.
        if (friendScreen.gameData.size() > 0 && friendScreen.avatar == null) {
            String name = ((GameInfo)friendScreen.gameData.elementAt(0)).imageUrl;
            Image img = null;
            try {
                img = GameClient.loadImage(name);
            } catch (Exception e) {
                img = null;
            }
            // When the load throws or returns null, avatar falls back to bannerImage, so row 0
            // still gets an icon.
            if(img != null){
                friendScreen.avatar = img;
            }
            else{
                friendScreen.avatar = GameClient.bannerImage;
            }
        }
    }

    
    /**
     * A title that matches none of the three leaves nextScreen unchanged.
     */
    public final void onBack() {	
        if (this.title == "好友首页") {
            GameClient.instance.nextScreen = 5;
        } else if (this.title == "好友搜索结果") {
            GameClient.instance.nextScreen = 53;
        } else if (this.title == "成就排行") {
            GameClient.instance.nextScreen = 2;
        }
    }
}
