package com.zaltario.interfaces.eventbus;

/*树形结构更新*/
public class TreeViewRereshEvent {
}
