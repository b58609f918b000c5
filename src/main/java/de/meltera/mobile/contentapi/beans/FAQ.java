package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the parsed faq list; each Faq carries id, question and answer.
 */
public class FAQ implements Serializable
{
	private static final long serialVersionUID = 1L;

	@b(b = "faq")
	public List<Faq> faq;
	
	public static class Faq
	{
		@b(b = "id")
		public int id;

		@b(b = "question")
		public String question;

		@b(b = "answer")
		public String answer;
	}
}
