/*
 * Shows one page of arena records for the static challenge. The constructor fetches up to rowCount
 * records from GameClient and then reads the page count and current page that GameClient holds
 * after that call. It builds a two-line row per record inside a scrolling Form, followed by a
 * pager or an empty placeholder. Back sets GameClient's nextScreen to 3.
 */
package unnamed;

import java.util.Vector;

/**
 * 擂台战况
 */
public final class BattleRecordScreen extends BaseScreen {
	
	private int startRow = 1;
	private int rowCount = 10;
	private int pageCount;
	private int currentPage;
	
	public static Challenge challenge;
	//UI
	private Form menu;
	private Vector records;
	public BattleRecordScreen(){
		super();
		this.title = "擂台战况";
		this.mode = 2;
		//data
		this.records = GameClient.getChallengerSituationList(this.startRow, this.rowCount, challenge.challengerId);
		this.pageCount = GameClient.pageCount;
		this.currentPage = GameClient.currentPage;
		startRow = this.currentPage;
		
		//UI
		menu = new Form();
		menu.setWidth(contentWidth);
		menu.scrollEnabled = true;
		menu.setBounds(contentX, contentY, contentWidth, contentHeight);
		
		int size = this.records.size();
		for(int i = 0; i < size; i++){
			Record record = (Record)records.elementAt(i);
			TextAreaListItem item = new TextAreaListItem();
			
			item.width = menu.width;//控件对齐列表宽度
			
			ListForm row =  new ListForm();
			row.marginX = 5;
			row.lineGap = 2;
			row.maxLines = 2;
			row.font = StringUtil.defaultFont;
			row.drawBorder = false;
			
			item.attachTo(row);
			row.addLabel(record.rank+". "+record.name, 0);
			row.addLabel("分数:"+record.score, 0);
			row.active = false;
			row.setFocus(0);
			item.attachTo(row);
			menu.addItem(item);
			item.attachTo(row);
			
		}
		// With no records an empty placeholder replaces the pager.
		if(this.records.size() == 0){
			menu.addItem(StringUtil.createEmptyItem(menu.width, (byte)(k/40)));
		}else{
			StringUtil.appendPager(menu,k,pageCount, currentPage);
		}
		
		addItem(menu);
		menu.active = true;
		menu.layout();

		
		}
	
	public final void handleKeys() {
		super.handleKeys();
		if(menu.active)menu.handleKeys();
	}
	
	public final void handleCommand(Object comp, int id) {
		super.handleCommand(comp, id);
		
	}
	
	public final void onBack() {
		GameClient.instance.nextScreen = 3;
	}
	
	
}
