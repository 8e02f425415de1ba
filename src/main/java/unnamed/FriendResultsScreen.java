package unnamed;

import java.util.Vector;

public final class FriendResultsScreen extends BaseScreen {
  private static String searchName;

  private static String searchTag;

  private int page = 1;

  private int pageSize = 10;

  private int totalCount;

  private int totalPages;

  public Form form;

  private Vector results;

  public static void setQuery(String name, String tag) {
    FriendResultsScreen.searchName = name;
    FriendResultsScreen.searchTag = tag;
  }

  public FriendResultsScreen() {
    this.titleType = 2;
    this.title = "\u641c\u7d22\u7ed3\u679c";
    loadResults();
    buildList();
    setForm(this.form);
    this.form.active = true;
    this.form.setFocus(0);
  }

  private void buildList() {
    this.form = new Menu();
    this.form.setWidth(this.width);
    this.form.fullScreen = true;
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
      area.maxRows = 5;
      area.marginRight = 2;
      area.marginLeft = 2;
      area.font = StringUtil.defaultFont;
      area.bordered = false;
      item.attachTo(area);

      area.addText(record.name, 0);

      Component info =
          new Component(
              0,
              new StringBuffer()
                  .append(record.level)
                  .append(record.rank)
                  .toString(),
              area.font);
      area.addItem(info);
      info.x = this.form.width / 2;

      area.focusables.addElement(area.addText("\u6dfb\u52a0\u597d\u53cb", 5876190));

      Component viewBtn = new Component(5876190, "\u67e5\u770b", area.font);
      area.addItem(viewBtn);
      viewBtn.x = this.form.width / 2;
      area.focusables.addElement(area.components.lastElement());
      area.cyclic = false;
      area.setFocus(0);

      item.attachTo(area);
      this.form.add(item);
      item.attachTo(area);
    }

    if (this.results.size() == 0) {
      this.form.add(
          StringUtil.buildEmptyMessage(
              this.form.width, (byte) (this.width / 40)));
    } else {
      StringUtil.layoutForm(
          this.form, this.width, this.totalCount, this.totalPages);
    }
  }

  private void loadNextPage() {
    GameClient.setBusy();
    new RemoveFriendThread(this).start();
  }

  private void loadResults() {
    this.results =
        GameClient.findPlayers(
            searchName, searchTag, this.page, this.pageSize);
    this.totalCount = GameClient.pageCount;
    this.totalPages = GameClient.currentPage;
    this.page = this.totalPages;
  }

  public final void release() {
    super.release();

    if (this.form.active) {
      switch (GameConfig.keyCode) {
        case 1:
          if (this.form.selectedIndex == 0) {
            this.form.selectedIndex = (short) (this.form.components.size() - 1);
          }
          break;
      }
    }

    this.form.active = true;
    this.form.release();
  }

  public final void handleCommand(Object source, int command) {
    super.handleCommand(source, command);

    if (source == this.form) {
      Component focused = this.form.current();

      switch (focused.actionId) {
        case 0:
          TextAreaListItem listItem = (TextAreaListItem) this.form.current();
          if (listItem.textArea.selectedIndex == 0) {
            GameClient.addFriend(
                ((Record) this.results.elementAt(this.form.selectedIndex)).userId);
          } else {
            FriendScreen2.user =
                (Record) this.results.elementAt(this.form.selectedIndex);
            FriendScreen2.title = "\u597d\u53cb\u641c\u7d22\u7ed3\u679c";
            GameClient.instance.nextScreen = 111;
          }
          break;

        case 1:
          TextAreaListItem pageArea = (TextAreaListItem) focused;
          if (pageArea.textArea.selectedIndex == -1) {
            break;
          }

          Component action =
              (Component) pageArea.textArea.focusables.elementAt(
                  pageArea.textArea.selectedIndex);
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

  public final void goBack() {
    GameClient.instance.nextScreen = 52;
  }

  public static void refreshResults(FriendResultsScreen screen) {
    screen.loadResults();
  }

  public static void rebuildList(FriendResultsScreen screen) {
    screen.buildList();
  }
}
