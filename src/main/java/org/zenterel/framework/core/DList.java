package org.zenterel.framework.core;

import java.util.ArrayList;

/**
 * DData 행의 목록과 커서.<br>
 * next() 다음의 i는 현재 행보다 하나 뒤를 가리킨다.
 */
public class DList extends ArrayList<DData> {
	public int i = 0;

	/** 커서를 첫 행 앞으로 **/
	public void init() {
		i = 0;
	}

	/** 다음 행으로 옮기고, 행이 있었는지 돌려준다. **/
	public boolean next() {
		if (i >= size()) return false;
		i++;
		return true;
	}

	public DData getDData(int index) {
		return get(index);
	}
}
