/*
 * Serializable wrapper that fastjson fills from a JSON object whose "faq" array holds entries of
 * id, question and answer.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FAQ implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JSONField(name = "faq")
	public List<Faq> faq;
	
	/**
	 * One question and answer pair, identified by its numeric id.
	 */
	public static class Faq
	{
		@JSONField(name = "id")
		public int id;

		@JSONField(name = "question")
		public String question;

		@JSONField(name = "answer")
		public String answer;
	}
}
