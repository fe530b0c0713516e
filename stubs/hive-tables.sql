-- Tables of the Hive stand-in (default.db): the AdminLog partitions and one table per
-- component server named in LISTOF_COMPONENT_LOG_TABLES.
CREATE TABLE IF NOT EXISTS AdminLog1 (log_message TEXT, yearp INTEGER, monthp INTEGER, datep INTEGER, hourp INTEGER);
CREATE TABLE IF NOT EXISTS IngestServer (error_type TEXT, message TEXT, time1 TEXT, date1 TEXT, monthp INTEGER, yearp INTEGER, datep INTEGER);
CREATE TABLE IF NOT EXISTS IndexServer (error_type TEXT, message TEXT, time1 TEXT, date1 TEXT, monthp INTEGER, yearp INTEGER, datep INTEGER);
