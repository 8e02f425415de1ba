/*
 * Shows one page of player search results for the query set through setQuery. Each row offers an
 * add-friend action and a view action, and a pager row follows the results. The constructor loads
 * results synchronously. A page change updates page, marks the client busy and starts a
 * ReloadResultsThread, which reloads and rebuilds through the static helpers. Page count and
 * current page come from GameClient after each findPlayers call.
 */
package unnamed;

import java.util.Vector;

public final class FriendResultsScreen extends BaseScreen {
  private static String searchName;

  private static String searchTag;

  private int page = 1;

  private int pageSize = 10;

  private int pageCount;

  private int currentPage;

  public Form form;

  private Vector results;

  /**
   * Must be called before the screen is built, since the constructor's first load reads these
   * statics.
   */
  public static void setQuery(String name, String tag) {
    FriendResultsScreen.searchName = name;
    FriendResultsScreen.searchTag = tag;
  }

  public FriendResultsScreen() {
    this.mode = 2;
    this.title = "\u641c\u7d22\u7ed3\u679c";
    // Order matters: buildList reads results and pageCount, and form exists only after buildList
    // has run.
    loadResults();
    buildList();
    addItem(this.form);
    this.form.active = true;
    this.form.setFocus(0);
  }

  private void buildList() {
    this.form = new Form();
    this.form.setWidth(this.k);
    this.form.scrollEnabled = true;
    this.form.setBounds(
        this.contentX,
        this.contentY,
        this.contentWidth,
        this.contentHeight);

    for (int i = 0; i < this.results.size(); i++) {
      Record record = (Record) this.results.elementAt(i);

      TextAreaListItem item = new TextAreaListItem();
      item.width = this.form.width;

      ListForm area = new ListForm();
      area.marginX = 5;
      area.lineGap = 2;
      area.maxLines = 2;
      area.font = StringUtil.defaultFont;
      area.drawBorder = false;
      item.attachTo(area);

      area.addLabel(record.name, 0);

      Component info =
          new Component(
              0,
              new StringBuffer()
                  .append(record.level)
                  .append(record.rank)
                  .toString(),
              area.font);
      area.append(info);
      // The level-and-rank text starts at half the form width.
      info.x = this.form.width / 2;

      // The add label and the view component both go into actionItems in that order, so
      // textArea.selectedIndex 0 means add and 1 means view, which handleCommand relies on.
      area.actionItems.addElement(area.addLabel("\u6dfb\u52a0\u597d\u53cb", 5876190));

      Component viewBtn = new Component(5876190, "\u67e5\u770b", area.font);
      area.append(viewBtn);
      viewBtn.x = this.form.width / 2;
      area.actionItems.addElement(area.items.lastElement());
      area.active = false;
      area.setFocus(0);

      item.attachTo(area);
      this.form.addItem(item);
      item.attachTo(area);
    }

    // An empty result gets one placeholder item sized from k / 40 cast to byte, and no pager.
    if (this.results.size() == 0) {
      this.form.addItem(
          StringUtil.createEmptyItem(
              this.form.width, (byte) (this.k / 40)));
    } else {
      StringUtil.appendPager(
          this.form, this.k, this.pageCount, this.currentPage);
    }
  }

  private void loadNextPage() {
    GameClient.setBusy();
    new ReloadResultsThread(this).start();
  }

  private void loadResults() {
    this.results =
        GameClient.findPlayers(
            searchName, searchTag, this.page, this.pageSize);
    // page is taken back from GameClient.currentPage, so the next step forward or back starts from
    // the page reported, not the one requested.
    this.pageCount = GameClient.pageCount;
    this.currentPage = GameClient.currentPage;
    this.page = this.currentPage;
  }

  public final void handleKeys() {
    super.handleKeys();

    if (this.form.active) {
      switch (Input.keyCode) {
        case 1:
          // Pressing code 1 on the first item jumps selectedIndex to the last item before the key
          // reaches Form.handleKeys.
          if (this.form.selectedIndex == 0) {
            this.form.selectedIndex = (short) (this.form.items.size() - 1);
          }
          break;
      }
    }

    // Every key forces the form active before it is passed on, whatever its earlier state.
    this.form.active = true;
    this.form.handleKeys();
  }

  public final void handleCommand(Object source, int command) {
    super.handleCommand(source, command);

    if (source == this.form) {
      Component focused = this.form.getSelected();

      // For type 0, form.selectedIndex is used directly as the results index; this holds because
      // the result rows are added before the pager.
      switch (focused.type) {
        case 0:
          TextAreaListItem listItem = (TextAreaListItem) this.form.getSelected();
          if (listItem.textArea.selectedIndex == 0) {
            GameClient.addFriend(
                ((Record) this.results.elementAt(this.form.selectedIndex)).uid);
          } else {
            UserHomeScreen.user =
                (Record) this.results.elementAt(this.form.selectedIndex);
            UserHomeScreen.title = "\u597d\u53cb\u641c\u7d22\u7ed3\u679c";
            GameClient.instance.nextScreen = 111;
          }
          break;

        case 1:
          TextAreaListItem pageArea = (TextAreaListItem) focused;
          // -1 means no action inside the pager row is focused, so nothing loads.
          if (pageArea.textArea.selectedIndex == -1) {
            break;
          }

          Component action =
              (Component) pageArea.textArea.actionItems.elementAt(
                  pageArea.textArea.selectedIndex);
          // One label steps back a page and every other action steps forward.
          if (action.text.equals("\u4e0a\u4e00\u9875")) {
            this.page--;
            loadNextPage();
          } else {
            this.page++;
            loadNextPage();
          }
          break;
      }
    }
  }

  public final void onBack() {
    GameClient.instance.nextScreen = 52;
  }

  public static void refreshResults(FriendResultsScreen screen) {
    screen.loadResults();
  }

  public static void rebuildList(FriendResultsScreen screen) {
    screen.buildList();
  }
}
