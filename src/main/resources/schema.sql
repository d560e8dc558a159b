-- The back end's tables; run at every start, each created only where it is missing.

CREATE TABLE IF NOT EXISTS unblock_request (
	vat_id VARCHAR(255) NOT NULL,
	code VARCHAR(255) NOT NULL,
	request_timestamp TIMESTAMP,
	company_name VARCHAR(255),
	org_unit_name VARCHAR(255),
	initiator VARCHAR(255),
	comment VARCHAR(4000),
	blocked_from TIMESTAMP,
	unblock_code VARCHAR(255),
	PRIMARY KEY (vat_id, code)
);

CREATE TABLE IF NOT EXISTS workstation (
	uuid VARCHAR(255) PRIMARY KEY,
	name VARCHAR(255),
	code VARCHAR(255),
	receipt_header VARCHAR(4000),
	tax_number VARCHAR(255),
	workstation_type VARCHAR(64),
	app_version VARCHAR(255),
	organization_unit VARCHAR(255),
	mg_stranke_workstation_id BIGINT,
	deleted BOOLEAN DEFAULT FALSE NOT NULL,
	do_not_track BOOLEAN DEFAULT FALSE NOT NULL
);

-- The extended fields of a workstation's latest report, one row a workstation.
CREATE TABLE IF NOT EXISTS workstation_latest_data (
	uuid VARCHAR(255) PRIMARY KEY REFERENCES workstation (uuid),
	database_version VARCHAR(255),
	free_space_percentage INT,
	free_space_megabytes INT,
	runtime_instance_id VARCHAR(255),
	runtime_minutes INT,
	operating_system VARCHAR(255),
	java_version VARCHAR(255),
	vpn_ip VARCHAR(255),
	last_30_days_receipt_count INT,
	created_timestamp TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS obsolete_hardcoded_user (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(255),
	dbname VARCHAR(255),
	tax_number VARCHAR(255),
	workstation_uuid VARCHAR(255),
	created_timestamp TIMESTAMP NOT NULL
);
