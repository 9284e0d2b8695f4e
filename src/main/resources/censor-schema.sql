create table if not exists csr_category (
	categoryId bigint not null auto_increment primary key,
	name varchar(100) not null,
	description varchar(255),
	createById bigint not null default 0,
	createAt datetime,
	updateById bigint not null default 0,
	updateAt datetime
) default charset=utf8mb4;

create table if not exists csr_level (
	levelId bigint not null auto_increment primary key,
	name varchar(100) not null,
	color varchar(20),
	description varchar(255),
	createById bigint not null default 0,
	createAt datetime,
	updateById bigint not null default 0,
	updateAt datetime,
	action int not null
) default charset=utf8mb4;

create table if not exists csr_keyword (
	keywordId bigint not null auto_increment primary key,
	term varchar(255) not null,
	categoryId bigint not null,
	parentId bigint not null default 0,
	createById bigint not null default 0,
	createAt datetime,
	updateById bigint not null default 0,
	updateAt datetime,
	expiryAt datetime
) default charset=utf8mb4;

create table if not exists csr_keyword_level (
	keywordId bigint not null,
	domain varchar(50) not null,
	levelId bigint not null,
	primary key (keywordId, domain)
) default charset=utf8mb4;

create table if not exists csr_keyword_update (
	lastupdateat bigint not null
);
