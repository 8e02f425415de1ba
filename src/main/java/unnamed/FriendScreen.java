/*
 * Friends screen with an add-friend button at the top and a two-tab bar below it, one tab for the
 * friend list and one for incoming requests. A single scrolling panel under the tabs shows the
 * selected tab. Lists come from GameClient one page at a time, and after each fetch the page count
 * and current page are read back from GameClient's static fields. handleKeys moves focus among the
 * button, the tab bar and a panel. handleCommand reacts to the chosen control: it rebuilds a panel
 * from the cached list, starts a background reload, sets GameClient.instance.nextScreen, or places
 * a confirm dialog in GameClient.screens[1].
 */
package unnamed;

import java.util.Vector;

public final class FriendScreen extends BaseScreen
{

    /**
     * Friend page to request, starting at 1; every load overwrites it with the page GameClient
     * reports as current.
     */
    private int pageIndex = 1;

    /**
     * Number of friends fetched per page.
     */
    private int pageLength = 10;

    /**
     * Page count and current page from the last friend fetch, handed to the pager row.
     */
    private int friendPageCount;

    private int friendCurrentPage;

    /**
     * Request-list page and page size, handled the same way as pageIndex and pageLength.
     */
    private int listPage = 1;

    private int pageSize = 10;

    private int requestPageCount;

    private int requestCurrentPage;

    /**
     * Rebuilt as a fresh Form on every buildFriendList call, so a reference to an older panel goes
     * stale.
     */
    public Form friendPanel;

    public Vector friends;

    /**
     * Stays null until the request tab is first built, which is why the key and command code test
     * it before use.
     */
    public Form requestPanel;

    private Vector requests;

    private Button addButton;

    private Form tabBar;

    /**
     * Layout cursor; after the constructor it holds the top edge used by whichever panel is built.
     */
    private int cursorY;

    public FriendScreen()
    {
        this.title = "好友";
        this.mode = 2;
        // The first friend page is fetched synchronously here, and it must arrive before
        // buildFriendList reads friends and the page counters.
        loadFriendData();

        this.font = StringUtil.defaultFont;
        this.cursorY = this.contentY;

        // Controls are stacked downward. With contentY 30 the cursor moves 2, then 21 for the
        // button, 2 more, and 25 for the tab bar, ending at 80, where the panel starts.
        this.cursorY += 2;
        this.addButton = new Button("添加好友", StringUtil.buttonFont, StringUtil.buttonFont.stringWidth("添加好友"));
        this.addButton.x = (this.contentX + (this.contentWidth - this.addButton.width) / 2);
        this.addButton.y = this.cursorY;
        this.addButton.height = 21;
        this.addButton.selected = false;
        this.addButton.style = 1;
        this.addButton.font = StringUtil.buttonFont;
        this.addItem(this.addButton);
        this.cursorY += this.addButton.height;
        this.cursorY += 2;

        this.tabBar = this.createField("好友列表", "好友请求", this.contentX, this.cursorY, this.contentWidth, 25, 6);
        this.tabBar.active = true;
        this.tabBar.layout();
        this.cursorY += 25;

        // The panel is built only after cursorY reaches its final value, because setBounds uses
        // it.
        buildFriendList();
        this.addItem(this.friendPanel);
        this.friendPanel.active = false;
    }

    private void loadFriendData()
    {
        // The page fields are read from GameClient right after getFriendList, and pageIndex is
        // replaced by the reported current page.
        this.friends = GameClient.getFriendList(this.pageIndex, this.pageLength);
        this.friendPageCount = GameClient.pageCount;
        this.friendCurrentPage = GameClient.currentPage;
        this.pageIndex = GameClient.currentPage;
    }

    public final void handleKeys()
    {
        // Focus is tracked by the button's selected flag and by the active flags of the tab bar
        // and panels, checked in that order. Only codes 1 and 6 move focus between them.
        super.handleKeys();

        // While the button has focus, code 8 presses it and code 6 hands focus to the tab bar
        // below. The return keeps the other branches from also seeing the key.
        if (this.addButton.selected)
        {
            switch (Input.lastKeyCode)
            {
                case 8:
                    this.addButton.press();
                    break;
                case 6:
                    this.addButton.selected = false;
                    this.tabBar.active = true;
            }
            return;
        }
        if (this.tabBar.active)
        {
            // The tab bar handles the key first, so selectedIndex is already updated when code 6
            // picks which panel gets focus.
            this.tabBar.handleKeys();
            switch (Input.keyCode)
            {
                case 1:
                    this.addButton.selected = true;
                    this.tabBar.active = false;
                    break;
                case 6:
                    if (this.tabBar.selectedIndex == 0)
                    {
                        this.addButton.selected = false;
                        this.tabBar.active = false;
                        this.friendPanel.active = true;
                        this.friendPanel.layout();
                    } else if (this.tabBar.selectedIndex == 1)
                    {
                        this.addButton.selected = false;
                        this.tabBar.active = false;
                        this.requestPanel.active = true;
                        this.requestPanel.layout();
                    }
                    break;
            }
        } else if ((this.friendPanel != null) && (this.friendPanel.active))
        {
            // Code 1 on the first row, or on a panel with no items, sends focus back to the tab
            // bar. The selected row's inner text area is deactivated and the selection reset to
            // -1, so nothing stays highlighted.
            if ((Input.keyCode == 1) && ((this.friendPanel.selectedIndex == 0) || (this.friendPanel.items.size() == 0)))
            {
                this.tabBar.active = true;
                this.friendPanel.active = false;
                ((TextAreaListItem) this.friendPanel.getSelected()).textArea.active = false;
                this.friendPanel.selectedIndex = -1;
                this.friendPanel.refresh();
            } else
            {
                this.friendPanel.handleKeys();
            }
        } else if ((this.requestPanel != null) && (this.requestPanel.active))
        {
            // Same focus rule for the request panel.
            if ((Input.keyCode == 1) && ((this.requestPanel.selectedIndex == 0) || (this.requestPanel.items.size() == 0)))
            {
                this.tabBar.active = true;
                this.requestPanel.active = false;
                ((TextAreaListItem) this.requestPanel.getSelected()).textArea.active = false;
                this.requestPanel.selectedIndex = -1;
                this.requestPanel.refresh();
            } else
            {
                this.requestPanel.handleKeys();
            }
        }
    }

    /**
     * 事件
     *
     * @param obj
     * @param index
     */
    public final void handleCommand(Object obj, int index)
    {
        // obj is the control that fired. Rows of type 0 are friend or request rows; type 1 is a
        // row whose actions include the previous-page label. Inside a row, textArea.selectedIndex
        // is the position of the chosen action in the order the build methods added them.
        super.handleCommand(obj, index);

        if (obj == this.addButton)
        {
            // Leaving for screen 52 only sets nextScreen; this screen does not switch by itself.
            GameClient.instance.nextScreen = 52;
        } else if (obj == this.tabBar)
        {
            if (this.tabBar.selectedIndex == 0)
            {
                // Both panels are removed before the rebuilt one is added, so only one panel sits
                // in items. The friend list is rebuilt from the cached friends without a new
                // fetch.
                this.items.removeElement(this.requestPanel);
                this.items.removeElement(this.friendPanel);
                buildFriendList();
                this.items.addElement(this.friendPanel);
                this.friendPanel.active = false;
                if (this.requestPanel != null)
                {
                    this.requestPanel.active = false;
                }
            } else if (this.tabBar.selectedIndex == 1)
            {
                // On the first visit to the request tab no panel exists yet, so a background fetch
                // starts instead of a build here.
                if (this.requestPanel == null)
                {
                    reloadRequests();
                } else
                {
                    this.items.removeElement(this.friendPanel);
                    this.items.removeElement(this.requestPanel);
                    // Later visits rebuild from the cached requests without fetching.
                    buildRequestList();
                    this.items.addElement(this.requestPanel);
                    this.friendPanel.active = false;
                    this.requestPanel.active = false;
                }
            }

        } else if (obj == this.friendPanel)
        {
            Component menuItem = this.friendPanel.getSelected();
            TextAreaListItem textAreaListItem;
            // Friend row actions follow buildFriendList: 0 sends a message, 1 opens the friend's
            // home page, 2 asks to delete.
            switch (menuItem.type)
            {
                case 0:
                    // selectedFriend is static, so dialogs and later screens can read the row
                    // acted on.
                    selectedFriend = ((Record) this.friends.elementAt(this.friendPanel.selectedIndex));

                    textAreaListItem = (TextAreaListItem) this.friendPanel.getSelected();
                    if (textAreaListItem.textArea.selectedIndex == 0)
                    {
                        MessageRecipient.user = ((Record) this.friends.elementAt(this.friendPanel.selectedIndex));
                        GameClient.instance.nextScreen = 9;
                    } else if (textAreaListItem.textArea.selectedIndex == 1)
                    {

                        StringUtil.log("...............xiang xi ye............");
                        UserHomeScreen.user = ((Record) this.friends.elementAt(this.friendPanel.selectedIndex));
                        UserHomeScreen.title = "好友首页";
                        GameClient.instance.nextScreen = 111;
                        StringUtil.log("...............xiang xi ye............");
                    } else if (textAreaListItem.textArea.selectedIndex == 2)
                    {
                        selectedFriend = ((Record) this.friends.elementAt(this.friendPanel.selectedIndex));
                        // Deletion is left to the confirm dialog placed in GameClient.screens[1],
                        // which receives this screen.
                        DeleteFriendDialog removeItemAction = new DeleteFriendDialog(this);
                        removeItemAction.setMessage("确认删除?");
                        GameClient.screens[1] = removeItemAction;
                    }
                    break;
                case 1:
                    textAreaListItem = (TextAreaListItem) menuItem;
                    if (textAreaListItem.textArea.selectedIndex != -1)
                    {
                        // In the pager, an action labelled 上一页 goes back one page and any other
                        // action is treated as the next page. On page 3, for example, it asks for
                        // page 2 or page 4.
                        if (((Component) textAreaListItem.textArea.actionItems.elementAt(textAreaListItem.textArea.selectedIndex)).text.equals("上一页"))
                        {
                            StringUtil.log("...prePage");
                            // The page number changes before reloadFriends, whose thread fetches
                            // that page.
                            this.pageIndex -= 1;
                            reloadFriends();
                        } else
                        {
                            StringUtil.log("...nextPage");
                            this.pageIndex += 1;
                            reloadFriends();
                        }
                    }
            }
        } else if (obj == this.requestPanel)
        {
            Component menuItem = this.requestPanel.getSelected();
            TextAreaListItem textAreaListItem;
            IgnoreRequestDialog confirmYesAction;
            switch (menuItem.type)
            {
                case 0:
                    // Request row actions follow buildRequestList: 0 accepts, 1 asks to ignore.
                    selectedFriend = ((Record) this.requests.elementAt(this.requestPanel.selectedIndex));

                    textAreaListItem = (TextAreaListItem) this.requestPanel.getSelected();
                    if (textAreaListItem.textArea.selectedIndex == 0)
                    {
                        // Accepting calls the server directly, then refetches the request page in
                        // the background.
                        GameClient.acceptFriend(selectedFriend.uid);
                        reloadRequests();
                    } else if (textAreaListItem.textArea.selectedIndex == 1)
                    {
                        confirmYesAction = new IgnoreRequestDialog(this);
                        confirmYesAction.setMessage("确认忽略?");
                        GameClient.screens[1] = confirmYesAction;
                    }
                    break;
                case 1:
                    textAreaListItem = (TextAreaListItem) menuItem;
                    if (textAreaListItem.textArea.selectedIndex != -1)
                    {
                        if (((Component) textAreaListItem.textArea.actionItems.elementAt(textAreaListItem.textArea.selectedIndex)).text.equals("上一页"))
                        {
                            StringUtil.log("...prePage");
                            // Same pager rule for requests, using listPage.
                            this.listPage -= 1;
                            reloadRequests();
                        } else
                        {
                            StringUtil.log("...nextPage");
                            this.listPage += 1;
                            reloadRequests();
                        }
                    }
            }
        }
    }

    /**
     * 绘制好友列表
     */
    public final void buildFriendList()
    {
        // Builds a new panel from the cached friends without fetching. Each friend gets one row
        // holding a two-line ListForm with the name, the detail and three action labels. The list
        // ends with either a placeholder item or the pager.
        this.friendPanel = new Form();
        this.friendPanel.setWidth(this.contentWidth);
        this.friendPanel.scrollEnabled = true;
        this.friendPanel.active = false;
        this.friendPanel.listener = this;

        for (int i = 0; i < this.friends.size(); i++)
        {
            Record friend = (Record) this.friends.elementAt(i);
            TextAreaListItem listItem = new TextAreaListItem();
            listItem.width = this.friendPanel.width;

            ListForm listForm = new ListForm();
            listForm.marginX = 5;
            listForm.lineGap = 2;
            listForm.maxLines = 2;
            listForm.font = StringUtil.defaultFont;
            listForm.drawBorder = false;
            listItem.attachTo(listForm);

            listForm.addLabel(friend.name, 0);
            // A long name pushes the detail onto its own line; a shorter one puts it inline at
            // half the panel width. With k at 240 the cutoff is 110 pixels, so a 120-pixel name
            // wraps.
            if (StringUtil.defaultFont.stringWidth(friend.name) >= this.k / 2 - 10)
            {
                listForm.addLabel(new StringBuffer(String.valueOf(friend.detail)).append(friend.detailSuffix).toString(), 0);
            } else
            {
                listForm.addInlineLabel(new StringBuffer(String.valueOf(friend.detail)).append(friend.detailSuffix).toString(), 0).x = (this.friendPanel.width / 2);
            }
            // The order in which labels enter actionItems sets the indexes handleCommand tests: 0
            // message, 1 view, 2 delete.
            listForm.actionItems.addElement(listForm.addLabel("发信息", 5876190));
            Component component = new Component(5876190, "查看", listForm.font);
            listForm.append(component);
            // When k is under 200, each later label gets a 5-pixel gap; otherwise the gap is 10.
            if (this.k < 200)
            {
                component.x += 5;
            } else
            {
                component.x += 10;
            }
            listForm.actionItems.addElement(listForm.items.lastElement());

            component = new Component(5876190, "删除", listForm.font);
            listForm.append(component);
            if (this.k < 200)
            {
                component.x += 5;
            } else
            {
                component.x += 10;
            }
            listForm.actionItems.addElement(listForm.items.lastElement());

            listForm.active = false;
            // Each row starts inactive with its first action focused.
            listForm.setFocus(0);
            listItem.attachTo(listForm);
            this.friendPanel.addItem(listItem);
            listItem.attachTo(listForm);
        }

        // An empty page gets a placeholder item built with k/40 (6 when k is 240) instead of the
        // pager.
        if (this.friends.size() == 0)
        {
            this.friendPanel.addItem(StringUtil.createEmptyItem(this.friendPanel.width, (byte) (this.k / 40)));
        } else
        {
            StringUtil.appendPager(this.friendPanel, this.k, this.friendPageCount, this.friendCurrentPage);
        }

        // The panel runs from cursorY down to contentHeight + 25. With contentHeight 250 and
        // cursorY 80 it is 195 pixels high.
        this.friendPanel.setBounds(this.contentX, this.cursorY, this.contentWidth, this.contentHeight + 25 - this.cursorY);
        this.friendPanel.active = false;
    }

    /**
     * 绘制请求列表
     */
    public final void buildRequestList()
    {
        // Builds the request panel from the cached requests, which reloadRequestData must have
        // filled first. Each row shows the name, the detail inline at half width, and two actions.
        this.requestPanel = new Form();
        this.requestPanel.setWidth(this.contentWidth);
        this.requestPanel.scrollEnabled = true;
        this.requestPanel.active = false;
        this.requestPanel.listener = this;

        for (int i = 0; i < this.requests.size(); i++)
        {
            Record friend = (Record) this.requests.elementAt(i);
            TextAreaListItem listItem = new TextAreaListItem();
            // Row width comes from friendPanel, which the constructor always builds; both panels
            // are set to contentWidth, so the widths agree.
            listItem.width = this.friendPanel.width;

            ListForm listForm = new ListForm();
            listForm.marginX = 5;
            listForm.lineGap = 2;
            listForm.maxLines = 2;
            listForm.font = StringUtil.defaultFont;
            listForm.drawBorder = false;
            listItem.attachTo(listForm);

            listForm.addLabel(friend.name, 0);
            listForm.addInlineLabel(new StringBuffer(String.valueOf(friend.detail)).append(friend.detailSuffix).toString(), 0).x = (this.friendPanel.width / 2);
            // Action index 0 accepts and index 1 rejects, matching handleCommand.
            listForm.actionItems.addElement(listForm.addLabel("添加", 5876190));
            Component component = new Component(5876190, "拒绝", listForm.font);
            listForm.append(component);
            // The reject label sits at half the panel width.
            component.x = (this.requestPanel.width / 2);
            listForm.actionItems.addElement(listForm.items.lastElement());

            listForm.active = false;
            listForm.setFocus(0);
            listItem.attachTo(listForm);
            this.requestPanel.addItem(listItem);
            listItem.attachTo(listForm);
        }

        if (this.requests.size() == 0)
        {
            this.requestPanel.addItem(StringUtil.createEmptyItem(this.requestPanel.width, (byte) (this.k / 40)));
        } else
        {
            StringUtil.appendPager(this.requestPanel, this.k, this.requestPageCount, this.requestCurrentPage);
        }

        this.requestPanel.setBounds(this.contentX, this.cursorY, this.contentWidth, this.contentHeight + 25 - this.cursorY);
        this.requestPanel.active = false;
    }

    private void reloadFriends()
    {
        // Marks the client busy and fetches on a new thread, so this returns before any data
        // arrives.
        GameClient.setBusy();
        new ReloadFriendsThread(this).start();
    }

    private void reloadRequests()
    {
        GameClient.setBusy();
        new ReloadRequestsThread(this).start();
    }

    public final void onBack()
    {
        // Back always leads to screen 0.
        GameClient.instance.nextScreen = 0;
    }

    public static void reloadData(FriendScreen screen)
    {
        // These static entry points let code outside the instance refresh the cached lists. They
        // only fetch and do not rebuild panels.
        screen.loadFriendData();
    }

    public static void reloadRequestData(FriendScreen screen)
    {
        // Same fetch-then-read pattern as loadFriendData, applied to the request page.
        screen.requests = GameClient.getFriendApplyList(screen.listPage, screen.pageSize);
        screen.requestPageCount = GameClient.pageCount;
        screen.requestCurrentPage = GameClient.currentPage;
        screen.listPage = GameClient.currentPage;
    }

    public static void deleteFriendAndRefresh(FriendScreen screen, Record record)
    {
        // Calls GameClient.ignoreFriend with the record's uid, then refetches the request page in
        // the background.
        GameClient.ignoreFriend(record.uid);
        screen.reloadRequests();
    }

    /**
     * Last row acted on in either panel, shared as a static with the dialogs.
     */
    public static Record selectedFriend = null;

}
