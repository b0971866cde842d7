/*
 * Orders CityBean items by sort letter with String.compareTo, putting every item whose letter is
 * "#" after all others and treating two "#" items as equal.
 */
package com.rallalix.mine.mycity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityBean>{  
    @Override  
    public int compare(CityBean o1, CityBean o2) {  
          
            // "#"排在最后，其余按compareTo方法比较  
    		if(o2.getSortLetter().equals("#")){
                return o1.getSortLetter().equals("#") ? 0 : -1;
    		}else if(o1.getSortLetter().equals("#")){  
    			return 1;
    		}else{
    			return o1.getSortLetter().compareTo(o2.getSortLetter());
    		}
    	}  
}
