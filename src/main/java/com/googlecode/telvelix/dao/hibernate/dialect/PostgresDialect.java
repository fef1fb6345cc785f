/*
 * Makes Hibernate's native id strategy on PostgreSQL use a sequence named after the entity's table
 * when no sequence is configured. The dialect reports the nested generator as its native generator
 * class, and that generator fills in the sequence name before the standard sequence setup runs.
 */
package com.googlecode.telvelix.dao.hibernate.dialect;

import java.util.Properties;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.type.Type;

public class PostgresDialect extends PostgreSQLDialect {
    
    /**
     * Sequence generator that defaults the sequence name to "&lt;table&gt;_seq"
     * when no sequence is configured.
     */
    public static class TableNameSequenceGenerator extends SequenceGenerator {
        
        @Override
        public void configure(Type theType, Properties theParams, Dialect theDialect) {
            // A missing or empty sequence property counts as unset; for table "person" the
            // sequence becomes "person_seq". With no table name either, the parameters stay
            // unchanged.
            if ((theParams.getProperty(SEQUENCE) == null) || (theParams.getProperty(SEQUENCE).length() == 0)) {
                final String tableName = theParams.getProperty(TABLE);
                if (tableName != null) {
                    theParams.setProperty(SEQUENCE, tableName + "_seq");
                }
            }
            // Runs after the default is written so the parent reads the completed parameters.
            super.configure(theType, theParams, theDialect);
        }
        
    }
    
    @Override
    public Class<?> getNativeIdentifierGeneratorClass() {
        return TableNameSequenceGenerator.class;
    }
    
}
