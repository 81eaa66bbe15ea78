/*
 * Maps one row of the note table, with id as primary key, to a Pojo that Dao reads and saves; id
 * and created have only getters, so callers cannot set them.
 */
package com.torvimex.example;

import com.torvimex.core.db.Pojo;
import com.torvimex.core.db.annotation.TableInfo;

import java.util.Date;

@TableInfo(tableName = "note", pkName = "id")
public class Note extends Pojo {

	private Integer id;
	private String title;
	private String content;
	private Date created;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreated() {
		return created;
	}
}
