/*
 * Maps csr_category rows to Category objects and converts a Category to and from a string of named
 * items. Each Field constant name is both the result-set column label and the item name in encode
 * and decode, so the two paths share one list. setDataSource must run before any query, because it
 * alone creates the template that every finder uses.
 */
package cn.melneria.censor.client.repository;

import cn.melneria.censor.client.domain.Category;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class CategoryRepository {
	/**
	 * Null until setDataSource is called, so any finder run before then fails with a
	 * NullPointerException.
	 */
	SimpleJdbcTemplate simpleJdbcTemplate;

    /**
     * Constant names must match the csr_category column names exactly. Renaming one breaks both
     * the row mapper and the decoding of strings already encoded.
     */
    enum Field {
    	categoryId,
    	name,
    	description,
    	createById,
    	createAt,
    	updateById,
    	updateAt
    }

    public void setDataSource(DataSource dataSource) {
    	this.simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
    }

    /**
     * Spring's queryForObject throws EmptyResultDataAccessException when no row matches, instead
     * of returning null.
     */
    public Category findFromDb(long id) {
        return simpleJdbcTemplate.queryForObject(
            "select * from csr_category where categoryId = ?",
            categoryRowMapper, id);
    }
    
    /**
     * Each call needs a fresh handler because the handler holds the Category being filled. Items
     * reach it through DecodeUtils.decode.
     */
    protected Category decode(String value) {
        CategoryDecodeHandler handler = new CategoryDecodeHandler();
        DecodeUtils.decode(value, handler);
        return handler.getCategory();
    }
    
    protected String encode(Category category) {
        EncodeBuilder eb = new EncodeBuilder();
		eb.append(Field.categoryId, category.getCategoryId());
		// Null text fields are written as empty strings and null dates as 0. Decoding therefore
		// gives "" and Date(0), the epoch, rather than nulls.
		eb.append(Field.name, category.getName() == null ? "" : category.getName());
		eb.append(Field.description, category.getDescription() == null ? "" : category.getDescription());
		eb.append(Field.createById, category.getCreateById());
		eb.append(Field.createAt, category.getCreateAt() == null ? 0 : category.getCreateAt().getTime());
		eb.append(Field.updateById, category.getUpdateById());
		eb.append(Field.updateAt, category.getUpdateAt() == null ? 0 : category.getUpdateAt().getTime());
        return eb.toString();
    }
    
    protected long getKey(Category obj) {
        return obj.getCategoryId();
    }

    /**
     * The mapper keeps no state and is shared by all queries; each call builds a new Category.
     * getLong yields 0 for a SQL NULL id, while getTimestamp yields null.
     */
    static ParameterizedRowMapper<Category> categoryRowMapper = new ParameterizedRowMapper<Category>() {
        public Category mapRow(ResultSet rs, int index) throws SQLException {
            Category category = new Category();
            
            category.setCategoryId(rs.getLong(Field.categoryId.name()));
            category.setName(rs.getString(Field.name.name()));
            category.setDescription(rs.getString(Field.description.name()));
            category.setCreateById(rs.getLong(Field.createById.name()));
            category.setCreateAt(rs.getTimestamp(Field.createAt.name()));
            category.setUpdateById(rs.getLong(Field.updateById.name()));
            category.setUpdateAt(rs.getTimestamp(Field.updateAt.name()));
            return category;
        }
    };

    static class CategoryDecodeHandler implements DecodeUtils.ItemHandler {
        Category category = new Category();
        public Category getCategory() {
            return category;
        }
        public void handle(String name, String value, DecodeUtils.Type type) {
            // valueOf throws IllegalArgumentException for an item name that is not a Field
            // constant. The Long.parseLong calls throw NumberFormatException on non-numeric text.
            Field f = Field.valueOf(name);
            switch (f) {
                case categoryId:
                	category.setCategoryId(Long.parseLong(value));
                    break;
                case name:
                	category.setName(value);
                    break;
                case description:
                	category.setDescription(value);
                    break;
                case createById:
                	category.setCreateById(Long.parseLong(value));
                    break;
                case createAt:
                	category.setCreateAt(new Date(Long.parseLong(value)));
                    break;
                case updateById:
                	category.setUpdateById(Long.parseLong(value));
                    break;
                case updateAt:
                	category.setUpdateAt(new Date(Long.parseLong(value)));
                    break;
            }
        }
    }

	public List<Category> findAll() {
		return this.simpleJdbcTemplate.query("select * from csr_category",
				categoryRowMapper);
	}

}
