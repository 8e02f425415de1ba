/*
 * Copies a text table and a number table into static fields, then scans column 2 of each text row
 * for runs of decimal digits. Call load before reading any field, and give every text row at least
 * three entries.
 */
package unnamed;

import java.util.Vector;

final public class TextTable
{
	//文本表
	public static String[][] texts;
	//每行解析出的数字
	public static int[][] parsedNumbers;
	public static int[][] numericTable;

	//复制文本和参数,并解析每行的数字
	public static void load(String[][] text, int[][] numbers){
		//文本
		texts= new String[text.length][];
		// Copied row by row, so later changes to the caller's arrays do not reach texts.
		for(int i= 0; i < text.length; i++){
			texts[i]= new String[text[i].length];
			for(int j = 0; j < text[i].length; j++){
				texts[i][j]= text[i][j];
			}
		}
		//参数
		numericTable= new int[numbers.length][];
		for(int i=0; i< numbers.length; i++){
			numericTable[i]= new int[numbers[i].length];
			for(int j=0; j< numbers[i].length; j++){
				numericTable[i][j]= numbers[i][j];
			}
		}
		//每行最多存放8个数字
		parsedNumbers= new int[texts.length][8];
		for(int i = 0; i < texts.length; i++){
			parseRow(i, texts);
		}
	}

	private static void parseRow(int rowIndex, String[][] data)
	{
		//0,1,2,3,4,5,6,7,8,9
		char[] digits= {'0','1','2','3','4','5','6','7','8','9'};
		//用于将数字连成一个字符串
		StringBuffer sb= new StringBuffer();
		//得到开始下标
		Vector offsets= new Vector();
		offsets.addElement("0");
		for(int i= 0; i < data[rowIndex][2].length(); i++){
			boolean nextIsDigit= false;
			boolean currDigit= false;
			for(int x= 0; x < digits.length; x++){
				//如果是数字,将该数字放入到字符串里
				if(data[rowIndex][2].charAt(i) == digits[x]){
					sb.append(data[rowIndex][2].charAt(i));
					currDigit= true;
				}
				//判断下一个是不是数字
				if(i!= (data[rowIndex][2].length()- 1)){
					if(data[rowIndex][2].charAt(i+ 1)== digits[x]){
						nextIsDigit= true;
					}
				}
			}
			//当前是数字而下一个不是数字,连续的数字结束了
			if((!nextIsDigit) && currDigit){
				//该数字之后的下标
				offsets.addElement(new StringBuffer(String.valueOf(i+ 1)).toString());
				//存入它的序号 (0 也是一个数字)
				for(int x= 0; x< parsedNumbers[rowIndex].length; x++){
					// offsets.size()-2 is the number of runs found before this one, and setting x
					// to the end stops the loop.
					if(x == offsets.size()- 2){
						// A run too long for an int makes parseInt throw NumberFormatException.
						parsedNumbers[rowIndex][x]= Integer.parseInt(sb.toString());
						x= parsedNumbers[rowIndex].length- 1;
					}
				}
				sb.delete(0, sb.length());
			}
		}
		//最后一个结束
		offsets.addElement(new StringBuffer(String.valueOf(data[rowIndex][2].length())).toString());
		int[] indexes= new int[offsets.size()];
		for(int i= 0; i < indexes.length; i++){
			indexes[i]= Integer.parseInt(offsets.elementAt(i).toString());
		}
		//保存分割后的片段
		Vector rows= new Vector();
		//按下标切分文本
		for(int i= 0; i < indexes.length; i++){
			StringBuffer buf= new StringBuffer();
			if(i!= indexes.length- 1){
				for(int x= indexes[i]; x< indexes[i+ 1]; x++){
					buf.append(data[rowIndex][2].charAt(x));
				}
			}
			rows.addElement(buf.toString());
		}
	}
}
