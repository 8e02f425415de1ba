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
	
	public static Font2 headerFont;
	//UI
	private Form menu;
	private Vector records;
	public BattleRecordScreen(){
		super();
		this.title = "擂台战况";
		this.mode = 2;
		//data
		this.records = Game.getChallengerSituationList(this.startRow, this.rowCount, headerFont.a);
		this.pageCount = Game.pageCount;
		this.currentPage = Game.currentPage;
		startRow = this.currentPage;
		
		//UI
		menu = new Menu();
		menu.a(q);
		menu.d = true;
		menu.a(o, p, q, r);
		
		int size = this.records.size();
		for(int i = 0; i < size; i++){
			Record record = (Record)records.elementAt(i);
			TextAreaListItem item = new TextAreaListItem();
			
			item.l = menu.n;//控件对齐列表宽度
			
			ListForm row =  new ListForm();
			row.F = 5;
			row.H = 2;
			row.G = 2;
			row.i = Util.font;
			row.h = false;
			
			item.a(row);
			row.b(record.i+". "+record.c, 0);
			row.b("分数:"+record.h, 0);
			row.c = false;
			row.c(0);
			item.a(row);
			menu.a(item);
			item.a(row);
			
		}
		if(this.records.size() == 0){
			menu.a(Util.createEmptyItem(menu.n, (byte)(k/40)));
		}else{
			Util.addPager(menu,k,pageCount, currentPage);
		}
		
		addItem(menu);
		menu.c = true;
		menu.p();

		
		}
	
	public final void a() {
		super.a();
		if(menu.c)menu.a();
	}
	
	public final void a(Object comp, int id) {
		super.a(comp, id);
		
	}
	
	public final void onBack() {
		Game.instance.state = 3;
	}
	
	
}
