/*
 * Orders entries by name with case-sensitive String.compareTo, so "Zed" sorts before "alpha".
 */
package Data.Version_1_0;

import java.util.Comparator;

public class EntryNameAscComparator implements Comparator{

	public int compare(Object object1, Object object2){
		Entry entry1 = (Entry) object1;
		Entry entry2 = (Entry) object2;
		
		return entry1.name.compareTo(entry2.name);
	}
	
}
