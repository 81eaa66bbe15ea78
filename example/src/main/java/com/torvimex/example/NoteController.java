/*
 * Lists and adds notes: index shows one page of ten notes, highest id first, and save stores a
 * note from the request and then shows the list.
 */
package com.torvimex.example;

import com.torvimex.core.Controller;
import com.torvimex.core.ControllerKey;
import com.torvimex.core.db.Dao;

@ControllerKey("/")
public class NoteController extends Controller {

	public void index() {
		String page = getPara("page");
		// A missing page parameter gives page 1; a value that is not a number makes parseInt
		// throw.
		int pageNo = page == null ? 1 : Integer.parseInt(page);
		setAttr("page", Dao.findPage(Note.class, pageNo, 10, "SELECT * FROM note ORDER BY id DESC"));
		render("index.html");
	}

	public void save() {
		Note note = new Note();
		note.setTitle(getPara("title"));
		note.setContent(getPara("content"));
		Dao.save(note);
		// Runs index in the same request, so the list is rendered without a redirect.
		index();
	}
}
