-- Portal database schema: the tables, sequences and functions the code's SQL uses.
-- Loaded once into a new, empty database by bin/setup-db.

create sequence seq_imageid;
create sequence seq_eid_camp_sent;
create sequence seq_forummessages;

create table processed_alerts (
    process_code text,
    processsed_at timestamp,
    status text,
    message text,
    processsed_by text
);

create table email_templates (
    unitid integer,
    purpose text,
    groupid integer,
    subjectformat text,
    textformat text,
    htmlformat text,
    frommail text,
    replytomail text
);

create table email_stray (
    strayid serial primary key,
    mailfrom text,
    mailto text,
    replyto text,
    subject text,
    textmessage text,
    htmlmessage text,
    campid text,
    memid text,
    envelope_from text,
    created_at timestamp default now()
);

create table user_profile (
    user_id integer primary key,
    first_name text,
    last_name text,
    email text,
    phone text,
    state text,
    country text
);

create table authentication (
    user_id integer,
    unit_id integer,
    acct_status integer,
    login_name text,
    password text
);

create table mgr_profile (
    user_id integer,
    org_add text,
    org_addr text,
    city text,
    state text,
    country text,
    zip text
);

create table org_unit (
    unit_id integer,
    unit_name text,
    unitpkg_type text
);

create table accountpkg_type (
    acc_code text,
    accname text
);

create table member_preference (
    user_id integer,
    pref_name text,
    pref_value text
);

create table messages (
    msgid integer,
    msgfrom integer,
    msgsubject text,
    msgat timestamp
);

create table messageinfo (
    msgid integer,
    msgto integer
);

create table guestbook (
    touser integer,
    fromuser integer,
    msg_date timestamp
);

create table user_network_request (
    user1 integer,
    user2 integer,
    requested_date timestamp,
    accepted_date timestamp
);

create table config (
    config_id integer,
    name text,
    value text
);

create table clubinfo (
    clubid integer,
    clubname text,
    unitid integer,
    config_id integer
);

create table club_member (
    clubid integer,
    userid integer,
    ismgr text,  -- compared with 'true'
    status text
);

create table club_member_profile (
    clubid integer,
    userid integer
);

create table forum (
    forumid integer,
    forumname text,
    groupid integer
);

create table forummessages (
    msgid integer,
    forumid integer,
    topicid integer,
    parentid integer,
    postedby integer,
    subject text,
    reply text,
    postedbytype text,
    postedat timestamp
);

create table custom_mail_box (
    servername text,
    loginname text,
    password text,
    unitid integer,
    groupid integer,
    refid integer,
    purpose text,
    status text
);

create table wikepages (
    pageid integer,
    pagename text
);

create table classifieds (
    classifiedid integer,
    title text,
    groupid integer,
    country text,
    state text,
    classifiedtype text,
    status text,
    postedat timestamp,
    expirydate text,  -- read with to_date(expirydate,'yyyy/mm/dd')
    premiumlevel text
);

create table classified_group (
    classifiedid integer,
    groupid integer
);

create table eventinfo (
    eventid integer,
    eventname text,
    mgr_id integer
);

create table group_agent_settings (
    groupid integer,
    tagline text,
    salecommission numeric,
    description text,
    created_dt timestamp
);

create table service_master (
    serviceid integer,
    service_name text
);

create table beelet_profile (
    beelet text,
    url text,
    purpose text
);

create table portal_custom_html (
    unitid integer,
    purpose text,
    groupid integer,
    htmlcontent text
);

create table email_campaign (
    unitid integer,
    manager_id integer,
    camp_id integer,
    camp_name text,
    camp_groupid integer,
    camp_grouptype text,
    camp_html text,
    camp_text text,
    camp_subject text,
    camp_to text,
    camp_from text,
    camp_replyto text,
    camp_scheddate timestamp,
    camp_status text,
    camp_timezone text,
    role text,
    camp_sentdate timestamp
);

create table mail_list_members (
    member_id integer,
    list_id integer,
    first_name text,
    last_name text,
    email text,
    email_type text,
    status text,
    updated_by text,
    updated_at timestamp
);

create table campaign_sent (
    camp_id integer,
    member_code integer,
    list_id integer,
    sent_id text,
    sent_at timestamp
);

create table campaign_bounce (
    camp_id integer,
    member_code integer,
    bounced_at timestamp
);

-- text: debitMailQuota receives these ids as quoted strings
create table mail_quota_debit (
    unitid text,
    mail_count integer,
    manager_id text,
    purpose text,
    role text,
    kind text,
    camp_id text,
    debited_at timestamp
);

create function getmemberpref(integer, text, text) returns text language sql as $$
    select coalesce((select pref_value from member_preference
                     where user_id = $1 and pref_name = $2 limit 1), $3)
$$;

-- called with mgr_id||'' and user_id||''
create function getmemberpref(text, text, text) returns text language sql as $$
    select coalesce((select pref_value from member_preference
                     where user_id::text = $1 and pref_name = $2 limit 1), $3)
$$;

create function getmembername(integer) returns text language sql as $$
    select first_name || ' ' || last_name from user_profile where user_id = $1
$$;

create function debitmailquota(text, integer, text, text, text, text, text) returns integer language sql as $$
    insert into mail_quota_debit values ($1, $2, $3, $4, $5, $6, $7, now())
    returning mail_count
$$;

-- to_date(now(),...) and to_date(max(processsed_at),...): the date of a timestamp
create function to_date(timestamp with time zone, text) returns date language sql as $$
    select $1::date
$$;
