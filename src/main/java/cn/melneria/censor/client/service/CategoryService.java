/*
 * Passes the request for every category straight to the injected category repository, with no
 * filtering or ordering of its own.
 */
package cn.melneria.censor.client.service;

import cn.melneria.censor.client.domain.Category;
import cn.melneria.censor.client.repository.CategoryRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CategoryService {
	@Autowired
	CategoryRepository censorCategoryRepository;
	public List<Category> findAll(){
		return censorCategoryRepository.findAll();
	}
}
