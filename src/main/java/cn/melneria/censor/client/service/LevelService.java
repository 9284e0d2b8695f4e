/*
 * Defines the numeric state codes that filter reports and compares with each level's action.
 * Levels are looked up through a repository that must be given to the setter before findLevel or
 * findAll is called.
 */
package cn.melneria.censor.client.service;

import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.domain.Level;
import cn.melneria.censor.client.repository.LevelRepository;

import java.util.List;

public class LevelService {
	public static int STATE_DELETE = 1;
	public static int STATE_REPLACE = 2;
	public static int STATE_NOTICE = 3;
	public static int STATE_NO_KEYWORD = 4;
	
	LevelRepository levelRepository;
	public LevelRepository getLevelRepository() {
		return levelRepository;
	}
	public void setLevelRepository(LevelRepository levelRepository) {
		this.levelRepository = levelRepository;
	}
	public Level findLevel(Keyword keyword,String domain){
		return levelRepository.findLevel(keyword, domain);
	}
	public List<Level> findAll(){
		return levelRepository.findAll();
	}
}
