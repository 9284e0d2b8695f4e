/*
 * Reads csr_level rows into Level objects, encodes and decodes a Level as a string of named items,
 * and finds the level assigned to a keyword for a domain. The Field enum supplies both the column
 * labels used by the row mapper and the item names used by encode and the decode handler.
 * findLevel runs two queries: it reads the levelId from csr_keyword_level, then loads the full row
 * through findFromDb.
 */
package cn.melneria.censor.client.repository;

import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.domain.Level;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class LevelRepository {

	SimpleJdbcTemplate simpleJdbcTemplate;

    /**
     * action is the only int field. It is read with getInt and parsed with Integer.parseInt,
     * unlike the long ids.
     */
    enum Field {
    	levelId,
    	name,
    	color,
    	description,
    	createById,
    	createAt,
    	updateById,
    	updateAt,
    	action
    }

    public void setDataSource(DataSource dataSource) {
    	this.simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
    }

    /**
     * Throws EmptyResultDataAccessException when no level has this id, and findLevel does not
     * catch that.
     */
    public Level findFromDb(long id) {
        return simpleJdbcTemplate.queryForObject(
            "select * from csr_level where levelId = ?",
            levelRowMapper, id);
    }
    
    protected Level decode(String value) {
        LevelDecodeHandler handler = new LevelDecodeHandler();
        DecodeUtils.decode(value, handler);
        return handler.getLevel();
    }
    
    /**
     * Null strings become empty strings and null dates become 0, so decoding gives "" and Date(0)
     * rather than nulls.
     */
    protected String encode(Level level) {
        EncodeBuilder eb = new EncodeBuilder();
		eb.append(Field.levelId, level.getLevelId());
		eb.append(Field.name, level.getName() == null ? "" : level.getName());
		eb.append(Field.color, level.getColor() == null ? "" : level.getColor());
		eb.append(Field.description, level.getDescription() == null ? "" : level.getDescription());
		eb.append(Field.createById, level.getCreateById());
		eb.append(Field.createAt, level.getCreateAt() == null ? 0 : level.getCreateAt().getTime());
		eb.append(Field.updateById, level.getUpdateById());
		eb.append(Field.updateAt, level.getUpdateAt() == null ? 0 : level.getUpdateAt().getTime());
		eb.append(Field.action, level.getAction());
        return eb.toString();
    }
    
    protected long getKey(Level obj) {
        return obj.getLevelId();
    }

    static ParameterizedRowMapper<Level> levelRowMapper = new ParameterizedRowMapper<Level>() {
        public Level mapRow(ResultSet rs, int index) throws SQLException {
            Level level = new Level();
            
            level.setLevelId(rs.getLong(Field.levelId.name()));
            level.setName(rs.getString(Field.name.name()));
            level.setColor(rs.getString(Field.color.name()));
            level.setDescription(rs.getString(Field.description.name()));
            level.setCreateById(rs.getLong(Field.createById.name()));
            level.setCreateAt(rs.getTimestamp(Field.createAt.name()));
            level.setUpdateById(rs.getLong(Field.updateById.name()));
            level.setUpdateAt(rs.getTimestamp(Field.updateAt.name()));
            // A NULL action column reads as 0 through getInt.
            level.setAction(rs.getInt(Field.action.name()));
            return level;
        }
    };

    /**
     * Create one handler per decode, because it collects fields into a single Level across handle
     * calls.
     */
    static class LevelDecodeHandler implements DecodeUtils.ItemHandler {
        Level level = new Level();
        public Level getLevel() {
            return level;
        }
        public void handle(String name, String value, DecodeUtils.Type type) {
            // valueOf rejects names outside Field with IllegalArgumentException. The parse calls
            // throw NumberFormatException on non-numeric values.
            Field f = Field.valueOf(name);
            switch (f) {
                case levelId:
                	level.setLevelId(Long.parseLong(value));
                    break;
                case name:
                	level.setName(value);
                    break;
                case color:
                	level.setColor(value);
                    break;
                case description:
                	level.setDescription(value);
                    break;
                case createById:
                	level.setCreateById(Long.parseLong(value));
                    break;
                case createAt:
                	level.setCreateAt(new Date(Long.parseLong(value)));
                    break;
                case updateById:
                	level.setUpdateById(Long.parseLong(value));
                    break;
                case updateAt:
                	level.setUpdateAt(new Date(Long.parseLong(value)));
                    break;
                case action:
                	level.setAction(Integer.parseInt(value));
                    break;
            }
        }
    }

	public List<Level> findAll() {
		return this.simpleJdbcTemplate.query("select * from csr_level",
				levelRowMapper);
	}

	public Level findLevel(Keyword keyword,String domain) {
		long levelId = 0l;
		// Any failure is swallowed and leaves levelId at 0, which is returned as null. This covers
		// no matching row and a null keyword, which throws inside the try. A stored levelId of 0
		// is treated the same way.
		try {
			levelId = this.simpleJdbcTemplate.queryForLong("select levelId from csr_keyword_level where keywordId = ? and domain = ?",keyword.getKeywordId(),domain);
		}catch (Exception e) {
		}
		if(levelId == 0l){
			return null;
		}
		
		// If the referenced csr_level row is missing, findFromDb throws instead of returning null.
		return this.findFromDb(levelId);
	}
}
