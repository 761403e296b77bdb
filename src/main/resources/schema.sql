-- 示例数据库：文档分类表。每个新连接都会执行，可重复执行
create table if not exists t_doc_cls (
	cls_id int primary key,
	cls_name varchar(50) not null
);
merge into t_doc_cls key (cls_id) values (1, '公文'), (2, '合同'), (3, '报告');
