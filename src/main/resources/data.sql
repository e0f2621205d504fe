-- 初始数据：机构1、用户1、管理员账号admin（密码admin123）、权限auth:manage、角色admin
insert into sys_party (id) values (1);
insert into sys_user (id) values (1);
insert into sys_account (id, username, password, salt, enable, expired, user_id)
  values (1, 'admin', '1a1b966edf5b706da9afc5d644946725d6967a4bd0ae69460b04376cde468877', 'eca01c7b2c2ca102', true, false, 1);
insert into sys_permission (id, code) values (1, 'auth:manage');
insert into sys_security_group (id, code, owner_id) values (1, 'admin', 1);
insert into sys_security_group_permission (security_group_id, permission_id) values (1, 1);
insert into sys_security_group_user (id, scope_party_id, security_group_id, security_group_code, user_id)
  values (1, 1, 1, 'admin', 1);
