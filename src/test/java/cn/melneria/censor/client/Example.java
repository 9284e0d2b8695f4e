/*
 * Loads the Spring context from censor-client.xml, takes its KeywordService, brings the index up
 * to date, and prints the four fields of the filter result for the command-line text.
 */
package cn.melneria.censor.client;

import cn.melneria.censor.client.domain.TextResult;
import cn.melneria.censor.client.service.KeywordService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Filters the text given as the first argument, replacing with the optional second one.
 */
public class Example {
	public static void main(String[] args) {
		KeywordService keywordService = new ClassPathXmlApplicationContext("censor-client.xml")
				.getBean(KeywordService.class);
		keywordService.ensureUpdate();
		// args[0] is required. With no second argument the replacement is null, which
		// CensorClientTest shows wraps keywords in font tags rather than replacing them.
		TextResult result = keywordService.filter(args[0], args.length > 1 ? args[1] : null);
		System.out.println("state: " + result.getState());
		System.out.println("text: " + result.getText());
		System.out.println("categories: " + result.getKeywordCategories());
		System.out.println("levels: " + result.getKeywordLevels());
	}
}
