/*
 * Loads csr_keyword rows into Keyword objects, encodes and decodes a Keyword as a string of named
 * items, and reports a last-update timestamp shared through a cache. The Field enum names both the
 * result-set columns and the encoded item names, so mapping and decoding follow the same list.
 * Keyword queries go straight to the database; only getLastUpdateAt uses the injected cache
 * client, under the key supplied by the base config. setDataSource must be called before any
 * query.
 */
package cn.melneria.censor.client.repository;

import cn.melneria.censor.client.cache.CacheClient;
import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.util.BaseConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class KeywordRepository {
	SimpleJdbcTemplate simpleJdbcTemplate;
	
	@Autowired
	CacheClient censorCacheClient;
	@Autowired
	BaseConfig censorBaseConfig;

    enum Field {
    	keywordId,
    	term,
    	categoryId,
    	parentId,
    	createById,
    	createAt,
    	updateById,
    	updateAt
    }

    public void setDataSource(DataSource dataSource) {
    	this.simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
    }

    /**
     * queryForObject throws EmptyResultDataAccessException when no row has this keywordId.
     */
    public Keyword findFromDb(long id) {
        return simpleJdbcTemplate.queryForObject(
            "select * from csr_keyword where keywordId = ?",
            keywordRowMapper, id);
    }
    
    protected Keyword decode(String value) {
        KeywordDecodeHandler handler = new KeywordDecodeHandler();
        DecodeUtils.decode(value, handler);
        return handler.getKeyword();
    }
    
    protected String encode(Keyword keyword) {
        EncodeBuilder eb = new EncodeBuilder();
		eb.append(Field.keywordId, keyword.getKeywordId());
		// A null term becomes an empty string and null dates become 0. Decoding "0" gives Date(0),
		// so nulls do not survive the round trip.
		eb.append(Field.term, keyword.getTerm() == null ? "" : keyword.getTerm());
		eb.append(Field.categoryId, keyword.getCategoryId());
		eb.append(Field.parentId, keyword.getParentId());
		eb.append(Field.createById, keyword.getCreateById());
		eb.append(Field.createAt, keyword.getCreateAt() == null ? 0 : keyword.getCreateAt().getTime());
		eb.append(Field.updateById, keyword.getUpdateById());
		eb.append(Field.updateAt, keyword.getUpdateAt() == null ? 0 : keyword.getUpdateAt().getTime());
        return eb.toString();
    }
    
    protected long getKey(Keyword obj) {
        return obj.getKeywordId();
    }

    /**
     * getLong returns 0 for a NULL categoryId or parentId, so a missing parent and parent 0 look
     * the same here.
     */
    static ParameterizedRowMapper<Keyword> keywordRowMapper = new ParameterizedRowMapper<Keyword>() {
        public Keyword mapRow(ResultSet rs, int index) throws SQLException {
            Keyword keyword = new Keyword();
            
            keyword.setKeywordId(rs.getLong(Field.keywordId.name()));
            keyword.setTerm(rs.getString(Field.term.name()));
            keyword.setCategoryId(rs.getLong(Field.categoryId.name()));
            keyword.setParentId(rs.getLong(Field.parentId.name()));
            keyword.setCreateById(rs.getLong(Field.createById.name()));
            keyword.setCreateAt(rs.getTimestamp(Field.createAt.name()));
            keyword.setUpdateById(rs.getLong(Field.updateById.name()));
            keyword.setUpdateAt(rs.getTimestamp(Field.updateAt.name()));
            return keyword;
        }
    };

    static class KeywordDecodeHandler implements DecodeUtils.ItemHandler {
        Keyword keyword = new Keyword();
        public Keyword getKeyword() {
            return keyword;
        }
        public void handle(String name, String value, DecodeUtils.Type type) {
            // Unknown item names make valueOf throw IllegalArgumentException. Each numeric case
            // throws NumberFormatException on bad text.
            Field f = Field.valueOf(name);
            switch (f) {
                case keywordId:
                	keyword.setKeywordId(Long.parseLong(value));
                    break;
                case term:
                	keyword.setTerm(value);
                    break;
                case categoryId:
                	keyword.setCategoryId(Long.parseLong(value));
                    break;
                case parentId:
                	keyword.setParentId(Long.parseLong(value));
                    break;
                case createById:
                	keyword.setCreateById(Long.parseLong(value));
                    break;
                case createAt:
                	keyword.setCreateAt(new Date(Long.parseLong(value)));
                    break;
                case updateById:
                	keyword.setUpdateById(Long.parseLong(value));
                    break;
                case updateAt:
                	keyword.setUpdateAt(new Date(Long.parseLong(value)));
                    break;
            }
        }
    }

	public List<Keyword> findKeywordByDomain(String domain) {
		// Keeps keywords linked to the domain through csr_keyword_level whose expiryAt is null or
		// still in the future. A keyword with several level rows for the domain appears once per
		// row.
		String sql = "select k.* from csr_keyword k,csr_keyword_level l where k.keywordId = l.keywordId and l.domain = ? and (k.expiryAt is null or (k.expiryAt is not null and  k.expiryAt > now())) ";
		return this.simpleJdbcTemplate.query(sql, keywordRowMapper, domain);
	}
	
	// Reads the cached value; on a cache miss loads it from the database and caches a non-zero result.
	public long getLastUpdateAt() {
		// Starts at 0 rather than null. If the cache read throws, including a ClassCastException
		// for a non-Long value, the value stays 0, the database branch is skipped and 0 is
		// returned.
		Long censorLastUpdateAt = 0l;
		try {
			censorLastUpdateAt = (Long) this.censorCacheClient.get(this.censorBaseConfig.getMemCacheName4csrData());
		} catch (Exception e) {}
		// Null means a cache miss, so queryForLong reads the stored timestamp. An empty table
		// leaves the value null, which the final check turns into 0.
		if(censorLastUpdateAt == null){
			try {
				censorLastUpdateAt = this.simpleJdbcTemplate.queryForLong(
						"select lastupdateat from csr_keyword_update");
			} catch (EmptyResultDataAccessException e) {}
			// Zero is not cached, so every call goes back to the database until a real timestamp
			// exists.
			if(censorLastUpdateAt != null && censorLastUpdateAt != 0l){
				this.censorCacheClient.set(this.censorBaseConfig.getMemCacheName4csrData(),censorLastUpdateAt);
			}
		}
		if(censorLastUpdateAt == null){
			return 0l;
		}
		return censorLastUpdateAt;
	}
}
